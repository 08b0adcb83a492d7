/*
 * Builds one instance of each of nine API wrappers and fans configuration out to them, so a caller
 * configures the client once and then uses the wrappers. Each setter forwards the same value to
 * every wrapper in turn, and each wrapper keeps its own copy. Four wrappers have public getters;
 * the rest are package-private fields. Call setCredentials, setRedirectUri and setScope before
 * OAuth sign-in, and setToken before any data request.
 */
package com.huaban.api;

import com.huaban.model.AccessToken;

public class ApiClient {

	TagApi tagApi;
	BoardApi boardApi;
	FeedApi feedApi;
	SearchApi searchApi;
	CategoryApi categoryApi;
	OAuthApi oauthApi;
	PinApi pinApi;
	UserApi userApi;
	MessageApi messageApi;

	/**
	 * The wrappers start with no credentials and no token. BaseApi builds its auth headers from
	 * the token's fields, so no data request should run before setToken.
	 */
	public ApiClient() {
		tagApi = new TagApi();
		boardApi = new BoardApi();
		feedApi = new FeedApi();
		searchApi = new SearchApi();
		categoryApi = new CategoryApi();
		oauthApi = new OAuthApi();
		pinApi = new PinApi();
		userApi = new UserApi();
		messageApi = new MessageApi();
	}

	public BoardApi getBoardApi() {
		return boardApi;
	}

	public OAuthApi getOAuthApi() {
		return oauthApi;
	}

	public PinApi getPinApi() {
		return pinApi;
	}

	public UserApi getUserApi() {
		return userApi;
	}

	/**
	 * Every wrapper gets the same AccessToken reference, and each request checks that object's
	 * expiry.
	 */
	public void setToken(AccessToken token) {
		tagApi.setToken(token);
		boardApi.setToken(token);
		feedApi.setToken(token);
		searchApi.setToken(token);
		categoryApi.setToken(token);
		oauthApi.setToken(token);
		pinApi.setToken(token);
		userApi.setToken(token);
		messageApi.setToken(token);
	}

	/**
	 * Each wrapper joins the two values into its own "appKey:appSecret" string, which is sent as
	 * the X-Client-ID header.
	 */
	public void setCredentials(String appKey, String appSecret) {
		tagApi.setCredentials(appKey, appSecret);
		boardApi.setCredentials(appKey, appSecret);
		feedApi.setCredentials(appKey, appSecret);
		searchApi.setCredentials(appKey, appSecret);
		categoryApi.setCredentials(appKey, appSecret);
		oauthApi.setCredentials(appKey, appSecret);
		pinApi.setCredentials(appKey, appSecret);
		userApi.setCredentials(appKey, appSecret);
		messageApi.setCredentials(appKey, appSecret);
	}

	public void setRedirectUri(String uri) {
		tagApi.setRedirectUri(uri);
		boardApi.setRedirectUri(uri);
		feedApi.setRedirectUri(uri);
		searchApi.setRedirectUri(uri);
		categoryApi.setRedirectUri(uri);
		oauthApi.setRedirectUri(uri);
		pinApi.setRedirectUri(uri);
		userApi.setRedirectUri(uri);
		messageApi.setRedirectUri(uri);
	}

	public void setScope(String scope) {
		tagApi.setScope(scope);
		boardApi.setScope(scope);
		feedApi.setScope(scope);
		searchApi.setScope(scope);
		categoryApi.setScope(scope);
		oauthApi.setScope(scope);
		pinApi.setScope(scope);
		userApi.setScope(scope);
		messageApi.setScope(scope);
	}

}
