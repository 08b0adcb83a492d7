/*
 * Completes the OAuth login flow. It shows a progress dialog and passes the redirect intent to the
 * API's callback handler. LoginTask then stores the token, fetches the current user off the main
 * thread and, on success, forwards the pending share id and image paths to UploadActivity and
 * closes this activity.
 */
package com.huaban.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.talmelin.smile.framework.AppConfig;
import com.huaban.api.ApiException;
import com.huaban.model.AccessToken;
import com.huaban.model.User;

/**
 * Oauth2 登录返回Activity
 */

public class LoginResultActivity extends Activity {
  AppContext appContext;
  ProgressDialog dialog;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    appContext= AppContext.fromContext(this);

    //显示等待滚动条
    dialog = new ProgressDialog(this);
    dialog.setMessage("Waiting...");
    dialog.show();
    // The callback receives the OAuth result carried by the redirect intent, at once for a refused
    // one, so the progress dialog it dismisses must exist first.
    appContext.getApiClient().getOAuthApi().handleCallback(getIntent(), new LoginResultCallback(this));
  }
  /**
   * 登录异步任务
   */
  class LoginTask extends AsyncTask<AccessToken, Void, User> {
    /**
     * Set on the background thread when login fails, and read in handleUser to decide whether to
     * move on.
     */
    ApiException error;
    @Override
    protected User doInBackground(AccessToken... params) {
      return login(params);
    }
    @Override
    protected void onPostExecute(User result) {
      handleUser(result);
    }
    /**
     * 登录
     */
    protected User login(AccessToken... params) {
      AccessToken token = params[0];
      User user = null;
      try {
        //存储Token
        appContext.setToken(token);
        // The token is installed in the client before getCurrentUser so that request uses it, and
        // it is saved before the fetch, so a failed fetch still leaves it stored.
        appContext.saveToken(token);
        user = appContext.getApiClient().getUserApi().getCurrentUser();

        appContext.setUser(user);
        appContext.saveUser(user);
      } catch (ApiException e) {
        e.printStackTrace();
        error = e;
      }
      return user;
    }
    protected void handleUser(User user) {
      super.onPostExecute(user);

      // On an ApiException user stays null and error is set; either condition stops navigation,
      // and on failure the activity stays open.
      if(error == null && user != null){
        Intent in = new Intent(LoginResultActivity.this,UploadActivity.class);
        in.putExtra("shareid", AppConfig.shareId);
        in.putExtra("shareimagepaths", AppConfig.selectedImages);
        startActivity(in);
        finish();
      }
    }
  }
}
