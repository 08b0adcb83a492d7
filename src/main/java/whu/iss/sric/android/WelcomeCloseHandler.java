/*
 * Handles message what 1 by having the welcome activity save scores; every other value does
 * nothing.
 */
package whu.iss.sric.android;

import android.os.Handler;
import android.os.Message;

class WelcomeCloseHandler extends Handler {
	
	final WelActivity activity;
	
	WelcomeCloseHandler(WelActivity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void handleMessage(Message msg) {   
        switch (msg.what) {
            case 1:
            	activity.saveScores();
            	break;
            default:
                break;
        }
        super.handleMessage(msg);
    }  
}
