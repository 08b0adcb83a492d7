// Stand-in for the ShareSDK WeChat support: a message from WeChat and what it carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public Object mediaObject;
}
