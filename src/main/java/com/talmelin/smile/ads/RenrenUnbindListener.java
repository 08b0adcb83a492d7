/*
 * Clears the Renren authorization on click. For a valid platform it swaps the given view's
 * background to share_renren_remove and calls removeAccount, unless the login type is "renren". An
 * invalid platform only gets a toast.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.R;

class RenrenUnbindListener implements View.OnClickListener {
    private final Platform renren;
    private final Context context;
    private final View view;

    RenrenUnbindListener(Platform renren, Context context, View view) {
        this.renren = renren;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (renren.isValid()) {
            // With AppConfig.anotherType "renren", the authorization stays and the user is
            // asked to log out first. Otherwise the icon is swapped and the account removed.
            if (AppConfig.anotherType.equals("renren")) {
                Toast.makeText(context, "请先退出登录！",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The constructor's view gets the new background, not the clicked v, so the caller
                // chooses which icon changes; it is swapped before the account is removed.
                view
                        .setBackgroundDrawable(context
                                .getResources()
                                .getDrawable(
                                        R.drawable.share_renren_remove));
                renren.removeAccount();
                Toast.makeText(context, "清除人人网授权成功！",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "未授权人人网~",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
