// Stand-in for the ShareSDK social sharing SDK: entry point that hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/**
	 * Does nothing in this stub; the real initSDK initializes the SDK before any platform is used.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** A new platform object each call; accounts and shares are kept per name in Platform. */
	public static Platform getPlatform(Context context, String name) {
		switch (name) {
		case SinaWeibo.NAME: return new SinaWeibo();
		case TencentWeibo.NAME: return new TencentWeibo();
		case QQ.NAME: return new QQ();
		case Wechat.NAME: return new Wechat();
		case WechatMoments.NAME: return new WechatMoments();
		case Renren.NAME: return new Renren();
		case ShortMessage.NAME: return new ShortMessage();
		default: return null;
		}
	}
}
