package com.talmelin.smile.framework;

/**
 * 请求结束后的回调接口
 */
public interface HttpCallback {
	
    /**
     * 回调函数
     * @param statusCode HTTP状态码
     * @param body 请求结果的值
     * @param requestId 请求ID
     */
	void onResponse(int statusCode, String body, int requestId);
}
