/*
 * Carries out DetailActivity's share steps, chosen by message code: 9 and 10 store text, 11 and 14
 * report a finished or already present image, 12 and 13 share the joke with its first saved image
 * by SMS or Sina Weibo, and 20 opens UploadActivity or starts login. It reads DetailActivity's
 * instance fields and the static shareButton and progressBar, which codes 11, 12, 14 and 20
 * restore.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import com.huaban.demo.UploadActivity;

class ShareMessageHandler extends Handler {
	final DetailActivity detailActivity;

	ShareMessageHandler(DetailActivity detailactivity) {
		detailActivity = detailactivity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		// Codes 9 and 10 only store the page title and the joke text; sharing parses the page
		// again and replaces them when the page has its own.
		case 9:
			detailActivity.description = (String) message.obj;
			break;
		case 10:
			detailActivity.content = (String) message.obj;
			break;
		case 11:
			Toast.makeText(detailActivity, "图片下载成功！请在【设置-我的图片】中查看", Toast.LENGTH_SHORT).show();
			// Each branch that finishes a step re-enables the share
			// button and hides the progress bar.
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		case 12:
			ShortMessage.ShareParams shortmessage = new ShortMessage.ShareParams();
			shortmessage.address = "";
			// String.valueOf turns a null content into the text "null", so a missing joke gives a
			// message starting with "null" rather than an exception.
			shortmessage.text = (new StringBuilder(
					String.valueOf(detailActivity.content))).append(
					"@开心果-www.jokes.example").toString();
			// The file name follows the first image's ending as BatchDownloadThread saves it: gif,
			// jpg, else png. For example, pageId "id=123" gives ".../imagedownload/id=1230.jpg".
			// imageUrls must hold at least one entry.
			if (detailActivity.imageUrls.get(0).toLowerCase()
					.endsWith("gif"))
				shortmessage.imagePath = (new StringBuilder(String
						.valueOf(Environment.getExternalStorageDirectory())))
						.append("/xiaobuqi/imagedownload/").append(
								detailActivity.pageId).append("0.gif")
						.toString();
			else
				shortmessage.imagePath = (new StringBuilder(String
						.valueOf(Environment.getExternalStorageDirectory())))
						.append("/xiaobuqi/imagedownload/").append(
								detailActivity.pageId).append(detailActivity.imageUrls.get(0)
								.toLowerCase().endsWith("jpg") ? "0.jpg" : "0.png")
						.toString();
			Platform platform1 = ShareSDK.getPlatform(
					DetailActivity.activityContext, ShortMessage.NAME);
			platform1.share(shortmessage);
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		case 13:
			SinaWeibo.ShareParams shareparams = new SinaWeibo.ShareParams();
			shareparams.text = (new StringBuilder(
					String.valueOf(detailActivity.content)))
					.append("@开心果微博 图片分享").toString();
			// Same gif, jpg, else png path rule as the SMS branch, so both shares point at the
			// file saved for the first image.
			if (detailActivity.imageUrls.get(0).toLowerCase()
					.endsWith("gif"))
				shareparams.imagePath = (new StringBuilder(String
						.valueOf(Environment.getExternalStorageDirectory())))
						.append("/xiaobuqi/imagedownload/").append(
								detailActivity.pageId).append("0.gif")
						.toString();
			else
				shareparams.imagePath = (new StringBuilder(String
						.valueOf(Environment.getExternalStorageDirectory())))
						.append("/xiaobuqi/imagedownload/").append(
								detailActivity.pageId).append(detailActivity.imageUrls.get(0)
								.toLowerCase().endsWith("jpg") ? "0.jpg" : "0.png")
						.toString();
			Platform platform = ShareSDK.getPlatform(
					DetailActivity.activityContext, SinaWeibo.NAME);
			// Unlike the SMS branch, this one leaves the share button disabled and the progress
			// bar showing; the listener set here receives the share outcome.
			platform.setPlatformActionListener(detailActivity.shareListener);
			platform.share(shareparams);
			break;
		case 14:
			// Reached when the image is already on disk, so only the controls need restoring.
			Toast.makeText(detailActivity, "图片已存在", Toast.LENGTH_SHORT).show();
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		case 20:
			// A logged-in user goes to UploadActivity with the page id and the image URL list.
			// Otherwise the OAuth authorize flow starts and nothing is uploaded. Either way the
			// button and progress bar are restored at once.
			if (detailActivity.appContext.isLoggedIn()) {
				Intent intent = new Intent(detailActivity,
						UploadActivity.class);
				intent.putExtra("shareid", detailActivity.pageId);
				intent.putExtra("shareimagepaths",
						detailActivity.imageUrls);
				detailActivity.startActivity(intent);
			} else {
				detailActivity.appContext.getApiClient().getOAuthApi().authorize(detailActivity);
			}
			DetailActivity.shareButton.setEnabled(true);
			DetailActivity.progressBar.setVisibility(View.GONE);
			break;
		// Unknown codes change nothing, and messages are not passed on to super.handleMessage.
		default:
			break;
		}
	}
}
