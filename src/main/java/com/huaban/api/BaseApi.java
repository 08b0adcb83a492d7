/*
 * Shared request code for the API wrappers: it holds the app credentials, redirect URI, scope and
 * access token. It turns a URL plus parameters into an authenticated GET or POST and checks the
 * JSON reply. Each get or post variant builds the request, adds the client-ID and Authorization
 * headers, then hands it to execute. execute makes a new HTTP client with 10-second timeouts,
 * requires status 200, parses the body as JSON and passes it to ResponseChecker. Every failure
 * reaches the caller as an ApiException, and setCredentials and setToken must run before any
 * request.
 */
package com.huaban.api;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.huaban.api.http.MultipartForm;
import com.huaban.model.AccessToken;

public class BaseApi {

	
	/**
	 * Static, so every wrapper uses the same timeouts; values are in milliseconds, so 10 * 1000 is
	 * 10 seconds.
	 */
	private static int socketTimeout = 10 * 1000;

	private static int connectTimeout = 10 * 1000;
	
	/**
	 * Set only by setCredentials, as "appKey:appSecret".
	 */
	protected String credentials;
	protected String redirectUri;
	protected String scope;
	protected String appKey;
	protected String appSecret;
	protected AccessToken token;

	public BaseApi() {
	}

	public void setCredentials(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.credentials = appKey + ":" + appSecret;
	}

	public void setRedirectUri(String uri) {
		redirectUri = uri;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setToken(AccessToken token) {
		this.token = token;
	}
	
	/**
	 * A new client is made for each request, so no client state carries over between calls.
	 */
	private DefaultHttpClient createHttpClient(){
		
		DefaultHttpClient httpClient = new DefaultHttpClient();

        // 设置 http 请求参数
        httpClient.getParams().setIntParameter(
                HttpConnectionParams.SO_TIMEOUT,
                socketTimeout
        );
        httpClient.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT,
                connectTimeout
        );
        
        return httpClient;
	}
	
	/**
	 * The headers are added before the expiry check, so an expired token throws code 6 before
	 * anything is sent. The token must be non-null. Example: tokenType "bearer" and accessToken
	 * "abc" give "bearer abc".
	 */
	private HttpUriRequest addAuthHeaders(HttpUriRequest request) throws ApiException{
		request.addHeader("X-Client-ID", credentials);
		request.addHeader("Authorization", token.tokenType + " "
				+ token.accessToken);
		if(token.isExpired())
			throw ApiException.expiredToken();
		return request;
	}
	
	/**
	 * A non-200 status throws with the HTTP status as the code and the reason phrase as the
	 * message. A 200 body that is not a JSON object gives code 1. A JSON object containing "err"
	 * is turned by ResponseChecker into code 10000 plus err. ApiExceptions raised inside the try
	 * are not any of the caught types, so they pass through unchanged.
	 */
	protected JSONObject execute(HttpUriRequest request) throws ApiException {
        
        DefaultHttpClient httpClient = createHttpClient();
		
		try {
			HttpResponse response = httpClient.execute(request);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			
			if (statusCode == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(result);
				return ResponseChecker.checkResponse(json);
			} else {
				throw ApiException.create(
						statusCode,
						statusLine.getReasonPhrase());
			}
			
		} catch (JSONException e) {			
			e.printStackTrace();
			throw ApiException.jsonError(e);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw ApiException.protocolError(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw ApiException.ioError(e);
		} finally{
			// Runs on both success and failure; on success the body has already been read into a
			// string.
			request.abort();
		}
	}

	/**
	 * Appends each parameter with a non-null, non-empty value as key=value, in the map's iteration
	 * order and without encoding. Example: "u/boards/" with max "" and limit "20" gives
	 * "u/boards/?&limit=20", then "u/boards/?limit=20". A URL that already has a query, such as
	 * "u?a=1", becomes "u?a=1&limit=20".
	 */
	private String buildUrl(String url, Map<String, String> params) {
		if (params != null) {
			StringBuilder buf = new StringBuilder(url);
			if (buf.indexOf("?") < 0) {
				buf.append('?');
			}
			String key;
			for (Iterator<String> itr = params.keySet().iterator(); itr
					.hasNext();) {
				key = itr.next();

				if (params.get(key) == null || params.get(key).equals("")) {
					continue;
				}

				buf.append('&');
				buf.append(key);
				buf.append('=');
				buf.append(String.valueOf(params.get(key)));
			}
			url = buf.toString().replace("?&", "?");
		}
		return url;
	}

	protected JSONObject get(String url) throws ApiException {
		return getWithParams(url, null);
	}
	
	protected JSONObject getWithParams(String url, Map<String, String> params) throws ApiException {
		
		url = buildUrl(url, params);
		
		HttpGet httpGet = new HttpGet(url);
		
		return execute(addAuthHeaders(httpGet));
	}
	
	protected JSONObject post(String url, MultipartForm form) throws ApiException {
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(form);
		
		return execute(addAuthHeaders(httpPost));
	}
	
	/**
	 * Parameters are sent form-encoded as UTF-8; a null map sends an empty form.
	 */
	protected JSONObject postForm(String url, Map<String, String> params) throws ApiException {
		HttpPost httpPost = new HttpPost(url);
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if(params!=null){
			for(Map.Entry<String,String> entry: params.entrySet()){
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw ApiException.unsupportedEncoding(e);
		}
		
		return execute(addAuthHeaders(httpPost));
	}
	
	/**
	 * A null max or since becomes "", which buildUrl then drops. limit is always sent; for
	 * example, 0 sends "limit=0".
	 */
	protected HashMap<String, String> buildPageParams(String maxVal, String sinceVal, int limit) {
	
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("max", maxVal==null? "":maxVal);
		params.put("since", sinceVal==null? "":sinceVal);
		params.put("limit", String.valueOf(limit));
		
		return params;
	}
}
