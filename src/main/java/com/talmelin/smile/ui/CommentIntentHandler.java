/*
 * Routes messages posted to the main screen into new screens: code 0 opens the comment writer and
 * code 9 opens the profile screen. Both pass the message's string payload as an extra and play the
 * same slide-up transition.
 */
package com.talmelin.smile.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CommentIntentHandler extends Handler
{
	final MainActivity activity;	
	
	CommentIntentHandler(MainActivity activity)
	{
		this.activity = activity;       	
	}

	@SuppressWarnings("incomplete-switch")
	public void handleMessage(Message message)
	{
    	super.handleMessage(message);
    	switch (message.what)
    	{
            case 0:
                Intent intent = new Intent(activity, WriteCommentActivity.class);
                // message.obj must be a String here, because any other type throws
                // ClassCastException at this cast.
                intent.putExtra("dest", (String)message.obj);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.up_to_view, R.anim.center_view);   // 点评动画
            	break;
            case 9:
            	Intent profileIntent = new Intent(activity, ShowMoreActivity.class);
            	profileIntent.putExtra("uid", (String)message.obj);
				activity.startActivity(profileIntent);
				activity.overridePendingTransition(R.anim.up_to_view, R.anim.center_view);    
				break;
    	}
	}
}
