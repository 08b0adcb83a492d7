/*
 * Builds and shows a one-key share dialog for one item as soon as it is constructed; there is no
 * other method to call. The constructor puts together a title, a share link from the item's id, an
 * image, and text cut to 80 characters followed by the link. It then shows the dialog and
 * registers ShareActionListener, whose results reach ShareHandler as toasts. Items without their
 * own picture use a cached default image, and a background download starts when that file is
 * absent.
 */
package com.talmelin.smile.framework;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.tool.ImageSaveThread;

import java.io.File;

public class ShareHelper {

	/**
	 * Used by ShareHandler to show its toasts.
	 */
	Context context;

	/**
	 * Field initializers run before the constructor body, so the listener and the handler exist
	 * before the dialog is shown.
	 */
	PlatformActionListener shareListener = new ShareActionListener(ShareHelper.this);
	public Handler shareHandler = new ShareHandler(ShareHelper.this);

	@SuppressWarnings("deprecation")
	public ShareHelper(Context context, UserProfile item, String imagePath) {
		this.context = context;

		String link = "http://www.jokesite.example/share.php?id="
				+ item.getSmileId();
		String text = item.getContent();
		// A blank or single-space text gets a fallback. A null text is not replaced.
		if ("".equals(text) || " ".equals(text)) {
			text = "笑不起分享";
		}

		String content = text;

		// 初始化分享
		ShareSDK.initSDK(context);

		// 创建分享队列
		OnekeyShare oks = new OnekeyShare();
		String shareTitle = item.getTitle();

		oks.setTitle(shareTitle);

		// 设置链接
		oks.setTitleUrl(link);

		// 设置图片

		if ("1".equals(item.getPictureFlag())) {
			// "1" (the ispic column) means the item has its own picture.
			oks.setImagePath(imagePath);// 确保SDcard下面存在此张图片
		} else {
			// When this default file is absent, the current share goes without an image, because
			// setImagePath is not called on that branch.
			File fileLong = new File(AppConfig.hiddenImageSaveDir + "long14.png");
			if (fileLong.exists()) {
				oks.setImagePath(AppConfig.hiddenImageSaveDir + "long14.png");
			} else {
				// 默认图片不存在时先下载，供下次分享使用
				ImageSaveThread thread = new ImageSaveThread(
						"http://www.jokesite.example/images/logo14.png",
						AppConfig.hiddenImageSaveDir, "long14.png");
				thread.start();
			}

		}

		Log.i("tag1", "链接长度：" + link.length());
		// Text of 100 characters keeps its first 80. The link is then appended right after it,
		// with no separator.
		int maxSize = 80;
		if (content.length() > maxSize) {
			content = content.substring(0, maxSize);
		}
		// 分享文字：内容加链接
		StringBuilder sb = new StringBuilder();
		sb.append(content);
		sb.append(link);
		oks.setText(sb.toString());

		// 链接
		oks.setUrl(link);
		// 评论
		oks.setComment("评论");
		// 签名
		oks.setSite("笑不起");
		// 签名链接
		oks.setSiteUrl(link);

		// 启动分享
		oks.show(context);
		// 回调
		oks.setCallback(shareListener);

	}

}
