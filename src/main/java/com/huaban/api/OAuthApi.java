/*
 * Runs the OAuth authorization-code sign-in. authorize opens the browser at the authorization page
 * with a random state. The app later passes the redirect intent to handleCallback, which checks
 * the code and state and starts a background task that exchanges the code for an AccessToken. The
 * result reaches the caller through OAuthCallback on the main thread. authorize must run before
 * handleCallback on the same instance, since the state is kept only in this object. setCredentials
 * and setRedirectUri must run first so the URL and the token request have their values.
 */
package com.huaban.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.huaban.model.AccessToken;

public class OAuthApi extends BaseApi {

	/** The state sent with the last authorize(); only a callback carrying it back is accepted. */
	private String state;

	public OAuthApi() {
	}
	
	public void authorize(Context context){

		// Makes 64 random bits as unsigned hex, at most 16 digits. Each call replaces the previous
		// state, so only the latest sign-in's callback is accepted.
		state = Long.toHexString(new SecureRandom().nextLong());
		// appKey and redirectUri are joined in exactly as stored.
		String authorizeUrl = "https://huaban.com/oauth/authorize?response_type=code" +
				"&client_id=" + appKey + "&state=" + state + "&redirect_uri=" + redirectUri;
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl));        
        // Lets startActivity work when the context is not an Activity, for example the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public void handleCallback(Intent intent, OAuthCallback callback){
		
		// An intent with no data is ignored, and neither callback method is called.
		Uri uri = intent.getData();
		
		if(uri != null){
			// A denial carries error instead of code, and a callback without the state that
			// authorize() sent answers no request of this app: neither is exchanged.
			String code = uri.getQueryParameter("code");
			
			if(code == null || state == null || !state.equals(uri.getQueryParameter("state"))){
				// The message is the "error" query parameter, which is null when only the state
				// fails to match.
				callback.onError(new Exception(uri.getQueryParameter("error")));
				return;
			}
			
			// The code goes in a String[] so that doInBackground can cast its params back to
			// String[].
			new AccessTokenTask(callback).execute(new String[]{code});
		}
		
	}
	
	public interface OAuthCallback{
		
		void onSuccess(Object...result);
		
		void onError(Exception ex);
		
	}
	
	/**
	 * A raw AsyncTask: the token exchange runs on a background thread and the result is delivered
	 * on the main thread. As an inner class, it reads appKey, appSecret and redirectUri from the
	 * enclosing OAuthApi when it runs.
	 */
	class AccessTokenTask extends AsyncTask{

		Exception error;
		OAuthCallback callback;
		
		public AccessTokenTask(OAuthCallback callback) {
			super();
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestAccessToken((String[])params);
		}
		
		/**
		 * Any exception is stored in error and null is returned. A non-200 status also returns
		 * null but leaves error unset.
		 */
		protected AccessToken requestAccessToken(String...codes){
			
			String code = codes[0];
			AccessToken accessToken = null;
			
			try {
				
				DefaultHttpClient httpclient = new DefaultHttpClient();
				
				HttpPost httppost = new HttpPost("https://huaban.com/oauth/access_token/");
				
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				
				data.add(new BasicNameValuePair("client_id", appKey));
				data.add(new BasicNameValuePair("client_secret", appSecret));
				data.add(new BasicNameValuePair("grant_type", "authorization_code"));
				data.add(new BasicNameValuePair("code", code));
				data.add(new BasicNameValuePair("redirect_uri", redirectUri));
				
				httppost.setEntity(new UrlEncodedFormEntity(data, "utf-8"));
				
				HttpResponse httpResponse = httpclient.execute(httppost);
				
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				
	            if (statusCode == HttpStatus.SC_OK) {
	            	
	                String result = EntityUtils.toString(httpResponse.getEntity());
	                accessToken = AccessToken.fromJsonString(result);
	                
	            }
	            
			} catch (Exception ex) {
				
				error = ex;
				
			}
			
			return accessToken;
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((AccessToken) result);
		}
		
		/**
		 * Calls exactly one callback method. A null token reports the stored exception, or a new
		 * Exception with no message when the status was not 200.
		 */
		protected void deliverResult(AccessToken token){
			super.onPostExecute(token);
			
			if(token != null){
				callback.onSuccess(token);
			}else{
				if(error == null)
					error = new Exception();
				
				callback.onError(error);
			}
		}
		
	}
	
	
	
}
