/*
 * Opens follow-on screens from the detail page with a slide-up transition. What 1 and 2 both open
 * the comment editor for the target in msg.obj and expect a result with request code 0, while what
 * 9 opens the user page for the uid in msg.obj without waiting for a result. For all three codes
 * msg.obj must be a String.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 *
 * @ClassName: DetailNavHandler 
 * @Description:页面跳转消息处理
 *
 */
class DetailNavHandler extends Handler
{
    final DetailActivity activity;
    
    DetailNavHandler(DetailActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 1:
            Intent comment1 = new Intent(activity, WriteCommentActivity.class);
            comment1.putExtra("dest", (String) msg.obj);
            activity.startActivityForResult(comment1, 0);
            // overridePendingTransition must come right after the start call so the animation
            // applies to that transition.
            activity.overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
            break;
        case 2:
            Intent comment2 = new Intent(activity, WriteCommentActivity.class);
            comment2.putExtra("dest", (String) msg.obj);
            activity.startActivityForResult(comment2, 0);
            activity.overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
            break;
        case 9:
            Intent intent = new Intent(activity, ShowMoreActivity.class);
            intent.putExtra("uid", (String) msg.obj);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.up_to_view, R.anim.center_view);
            break;

        default:
            break;
        }
    }

}
