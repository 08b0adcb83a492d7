// Stand-in for the ShareSDK WeChat support: an app message's payload.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
	public String extInfo;
}
