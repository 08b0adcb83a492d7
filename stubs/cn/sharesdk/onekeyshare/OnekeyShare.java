// Stand-in for the ShareSDK one-key share dialog: show() keeps this share in lastShown and, as if the
// user had shared it, completes to the callback from the main looper (callers set it after show()).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
	public static OnekeyShare lastShown;

	public String title, titleUrl, imagePath, text, url, comment, site, siteUrl;
	private PlatformActionListener callback;

	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public void setText(String text) { this.text = text; }
	public void setUrl(String url) { this.url = url; }
	public void setComment(String comment) { this.comment = comment; }
	public void setSite(String site) { this.site = site; }
	public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
	public void setCallback(PlatformActionListener callback) { this.callback = callback; }

	public void show(Context context) {
		lastShown = this;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					// The platform passed is null here, whereas the real dialog completes with the
					// platform the user chose.
					callback.onComplete(null, Platform.ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}
}
