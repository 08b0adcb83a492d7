/*
 * Drives ParticularActivity's detail screen: message 0 checks the loaded article and starts the
 * picture and avatar downloads, 1 shows the comment list with the article as a header, 43 and 44
 * report network failures, and 40 counts finished downloads. When opened from a push, the content
 * is initialised only after both downloads have reported 40.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talmelin.smile.adapter.EvaluationAdapter;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.tool.ImageSaveThread;
import com.talmelin.smile.tool.TextUtils2;

class ParticularHandler extends Handler
{
	final ParticularActivity activity;

	ParticularHandler(ParticularActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		View view;
		switch (msg.what)
		{
		case 0:
			if (this.activity.article == null)
			{
				Toast.makeText(this.activity, "没有数据", Toast.LENGTH_SHORT).show();
			} else
			{
				// A missing user id, including the literal string "null", sends the user back to
				// WelcomeActivity and closes this screen.
				if (this.activity.article.getUserId() != null && !this.activity.article.getUserId().equals("null"))
				{
					if ("1".equals(this.activity.article.getPictureFlag()))
					{
						String imageUrl = this.activity.siteUrl + this.activity.article.getPictureUrl();
						String savedImageName = TextUtils2.getFileName(this.activity.article.getPictureUrl());
						// 下载过的地址ImageSaveThread不再下载，也不发40，这里替它发
						if (AppConfig.downloadingUrls.contains(imageUrl)) sendEmptyMessage(40);
						ImageSaveThread thread = new ImageSaveThread(imageUrl, AppConfig.hiddenImageCacheDir, savedImageName, this.activity.handler);
						thread.start();
					} else
					{
						// With no picture only the avatar is awaited, so starting at 1 lets its
						// single 40 bring the count to 2.
						this.activity.downloadsDone = 1;
					}

					// 开启一个线程，下载用户头像
					String avatarURL = this.activity.avatarUrlPrefix + this.activity.article.getUserId() + this.activity.avatarUrlSuffix;
					if (AppConfig.downloadingUrls.contains(avatarURL)) sendEmptyMessage(40);
					// The avatar is saved under "avatars" plus the user id, so each user's avatar
					// has one cache file.
					ImageSaveThread avatarThread = new ImageSaveThread(avatarURL, AppConfig.hiddenAvatarDir, "avatars" + this.activity.article.getUserId(), this.activity.handler);
					avatarThread.start();
				} else
				{
					Intent intent = new Intent(this.activity, WelcomeActivity.class);
					this.activity.startActivity(intent);
					this.activity.finish();
				}
			}
			break;
		case 1:
			// 加载列表数据成功
			this.activity.particularList.setVisibility(View.GONE);
			this.activity.loadingLayout.setVisibility(View.GONE);
			this.activity.evaluateList.setVisibility(View.VISIBLE);
			// loaded marks the first successful list load, so the article header is added only
			// once even if message 1 arrives again.
			if (this.activity.loaded)
			{
				view = this.activity.inflater.inflate(R.layout.fragment_adapter, null);
				this.activity.bindCommentViews(view);
				this.activity.showArticle();
				this.activity.evaluateList.addHeaderView(view);
				this.activity.inflater.inflate(R.layout.comment_small, null);
				this.activity.active = false;
				this.activity.loaded = false;
			}
			if (AppConfig.isCommentPosted)
			{
				if (this.activity.active)
				{
					view = this.activity.inflater.inflate(R.layout.fragment_adapter, null);
					this.activity.bindCommentViews(view);
					this.activity.showArticle();
					this.activity.evaluateList.addHeaderView(view);
					this.activity.active = false;
				}
			}
			// Each list load replaces the adapter with a new one over comments, so the list shows
			// the latest data.
			this.activity.items = this.activity.comments;
			this.activity.releasable = new EvaluationAdapter(this.activity, this.activity.items);
			this.activity.evaluateList.setAdapter(this.activity.releasable);
			break;
		case 43:
			// 加载列表数据失败
			this.activity.evaluateList.setVisibility(View.GONE);
			Toast.makeText(this.activity, "连网失败", Toast.LENGTH_SHORT).show();
			break;
		case 44:
			this.activity.loadingLayout.setVisibility(View.GONE);
			Toast.makeText(this.activity, "没有网络", Toast.LENGTH_SHORT).show();
			break;
		case 40:
			// 推送打开时，文章图片和头像都下载完才显示；其它下载和收藏失败也发40，不能再次初始化
			this.activity.downloadsDone++;
			if (this.activity.fromPush && this.activity.downloadsDone == 2)
			{
				this.activity.initContent();
			}
			break;
		default:
			break;
		}

	}
}
