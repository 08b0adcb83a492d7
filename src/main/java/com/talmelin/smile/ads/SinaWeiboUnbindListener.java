/*
 * Clears the Sina Weibo authorization on click when the platform is valid and the login type is
 * not "sina", first changing the given view's background to share_weibo_remove. Every other case
 * only shows a toast.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.R;

class SinaWeiboUnbindListener implements View.OnClickListener {

    private final Platform weibo;
    private final Context context;
    private final View view;

    SinaWeiboUnbindListener(Platform weibo, Context context, View view) {
        this.weibo = weibo;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (weibo.isValid()) {
            // When AppConfig.anotherType is "sina", the authorization is kept and the user is
            // asked to log out first.
            if (AppConfig.anotherType.equals("sina")) {
                Toast.makeText(context, "请先退出登录！", Toast.LENGTH_SHORT).show();
            } else {
                // The icon changes only on this branch and before removeAccount, so it marks a
                // cleared authorization; the view comes from the caller, not the clicked v.
                view
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.share_weibo_remove));
                weibo.removeAccount();
                Toast.makeText(context, "清除新浪微博授权成功！",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "未授权新浪微博~", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
