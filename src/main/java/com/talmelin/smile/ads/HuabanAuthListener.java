/*
 * Handles a button that clears the Huaban authorization. When AppContext reports a login, it
 * resets the session, switches the button background to the removed-share drawable and shows a
 * success toast; otherwise it only shows a toast saying no authorization exists.
 */
package com.talmelin.smile.ads;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.talmelin.smile.ui.R;
import com.huaban.demo.AppContext;

class HuabanAuthListener implements View.OnClickListener
{
    private final AppContext appContext;
    private final View view;
    private final Context context;

    HuabanAuthListener(AppContext appContext, View view, Context context)
    {
        this.appContext = appContext;
        this.view = view;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        if (appContext.isLoggedIn())
        {
            appContext.resetSession();

            // The background change goes to the view given at construction, which need not be the
            // clicked v.
            view.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.share_huaban_remove));

            Toast.makeText(context, "清除花瓣网授权成功！", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(context, "未授权花瓣网~", Toast.LENGTH_SHORT).show();
        }
    }
}
