/*
 * Holds the app-wide API client, OAuth token and current user, plus a static UserProfile slot. On
 * creation it configures the client, restores the token and user from the default shared
 * preferences, and hands the token to the client. setToken keeps the field and the client in step,
 * while saveToken and saveUser persist separately, so callers that change the session call both.
 * resetSession clears everything by writing empty objects through those same paths.
 */
package com.huaban.demo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talmelin.smile.adapter.UserProfile;
import com.huaban.api.ApiClient;
import com.huaban.model.AccessToken;
import com.huaban.model.User;

/**
 * App 全局变量
 */
public class AppContext extends Application {
  private ApiClient apiClient;
  private AccessToken token;
  private User user;
  public static UserProfile article;
  @Override
  public void onCreate() {
    super.onCreate();
    Log.i("", "init");
    //初始化键值
    apiClient = new ApiClient();
    apiClient.setCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
    apiClient.setRedirectUri("huaban://android/callback");
    apiClient.setScope("android_huaban_api_demo");
    // Restoring must come before apiClient.setToken: token is null until readToken runs, so
    // swapping these lines would hand the client null.
    restoreToken();
    restoreUser();
    apiClient.setToken(token);
    setArticle(new UserProfile());
  }

  /**
   * 获取Application
   */
  public static AppContext fromContext(Context context) {
    return (AppContext)context.getApplicationContext();
  }

  /**
   * 设置Token
   */
  public void setToken(AccessToken token) {
    this.token = token;
    //设置api 秘钥
    apiClient.setToken(token);
  }
  public User getHuabanUser(){
    return user;
  }
  public void setUser(User user){
    this.user = user;
  }

  public static void setArticle(UserProfile article) {
    AppContext.article = article;
  }

  /**
   * 是否登录
   */
  public boolean isLoggedIn(){
    // A token read from empty preferences carries "" rather than null, so both checks are needed;
    // after resetSession the field is null and this returns false.
    return token.accessToken != null && !token.accessToken.equals("");
  }
  /**
   * The returned value reflects only the user commit, not the token commit.
   */
  public boolean resetSession(){
    token = new AccessToken();
    setToken(token);
    saveToken(token);
    user = new User();
    return saveUser(user);
  }
  private void restoreToken(){
    token = readToken();
  }
  private void restoreUser(){
    user = readUser();
  }
  public ApiClient getApiClient() {
    return apiClient;
  }

  private AccessToken readToken(){
    SharedPreferences prefs = prefs();
    AccessToken result = new AccessToken();
    result.accessToken = prefs.getString("access_token", "");
    // The "expires_in" key holds the saved expiresAt string, which AccessToken.fromJson computes
    // as an absolute time in milliseconds rather than a lifetime.
    result.expiresAt = prefs.getString("expires_in", "");
    result.refreshToken = prefs.getString("refresh_token", "");
    result.tokenType = prefs.getString("token_type", "");
    return result;
  }
  private User readUser(){
    SharedPreferences prefs = prefs();
    User result = new User();
    result.userId = prefs.getString("user_id", "");
    result.username = prefs.getString("username", "");
    return result;

  }
  public boolean saveToken(AccessToken token){
    SharedPreferences.Editor e = prefs().edit();
    e.putString("access_token", token.accessToken);
    e.putString("expires_in", token.expiresAt);
    e.putString("token_type", token.tokenType);
    e.putString("refresh_token", token.refreshToken);
    // commit writes synchronously and returns true only if the values reached storage.
    return e.commit();
  }
  public boolean saveUser(User user){
    SharedPreferences.Editor e = prefs().edit();
    e.putString("user_id", user.userId);
    e.putString("username", user.username);
    return e.commit();
  }
  private SharedPreferences prefs(){
    return PreferenceManager.getDefaultSharedPreferences(this);
  }
}
