/*
 * When the Tencent Weibo platform is valid, swaps the supplied view's background to
 * share_qqweibo_remove and removes the stored account; otherwise it only shows a toast. The
 * constructor takes the view before the context, the reverse of the Sina and Renren unbind
 * listeners.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.talmelin.smile.ui.R;

class TencentWeiboUnbindListener implements View.OnClickListener {

    private final Platform tenWeibo;
    private final View view;
    private final Context context;

    TencentWeiboUnbindListener(Platform tenWeibo, View view, Context context) {
        this.tenWeibo = tenWeibo;
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Unlike the Sina and Renren variants, this does not check AppConfig.anotherType, so a
        // valid authorization is always removed.
        if (tenWeibo.isValid()) {
            // The background is set on the constructor's view, not the clicked v, before the
            // account is removed.
            view.setBackgroundDrawable(context
                    .getResources().getDrawable(
                            R.drawable.share_qqweibo_remove));
            tenWeibo.removeAccount();
            Toast.makeText(context, "清除腾讯微博授权成功！",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "未授权腾讯微博~",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
