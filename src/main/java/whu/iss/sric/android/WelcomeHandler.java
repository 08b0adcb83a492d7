/*
 * Drives the welcome activity's end-of-game and ranking steps from messages. What 0 shows the
 * game-over dialog once, what 1 shows the integer score carried in msg.obj, and what 2 opens the
 * rank activity. It shares the static gameStarted flag and gameView with WelActivity.
 */
package whu.iss.sric.android;

import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.framework.AppConfig;

class WelcomeHandler extends Handler {
	
	final WelActivity activity;
	
	WelcomeHandler(WelActivity activity) {
		this.activity = activity;
	}
    
	@Override  
    public void handleMessage(Message msg) {   
		int score ;
        switch (msg.what) {
            case 0:
            	if(AppConfig.isLoggedIn){
	            	// gameStarted acts as a once-only guard: the first message sets it, so
	            	// repeated messages show no second dialog while it stays true.
	            	if(!WelActivity.gameStarted)
	                {
	                	WelActivity.gameStarted = true;
	                	// The time shown is elapsed time divided by 100: 1234 shows as 12.34.
	                	DialogHelper.showGameOverDialog(activity,WelActivity.gameView, 
	                			AppConfig.userName, 
	                			(float)(WelActivity.gameView.getElapsedTime() / 100.0), activity.uiHandler, AppConfig.isLoggedIn);
		            	// The score is submitted only when logged in, as elapsed time times 10:
		            	// 1234 sends 12340.
		            	activity.submitScore(WelActivity.gameView.getElapsedTime()*10);
                   	}	           
            	}else{
            		if(!WelActivity.gameStarted)
	                {
	                	WelActivity.gameStarted = true;
	                	DialogHelper.showGameOverDialog(activity,WelActivity.gameView, 
	                			"游戏结束", 
	                			(float)(WelActivity.gameView.getElapsedTime() / 100.0), activity.uiHandler, AppConfig.isLoggedIn);
                   	}
            	}
                break;
            case 1:
            	// msg.obj must hold an Integer; unboxing a null throws.
            	score = (Integer)msg.obj;
            	activity.showScore(score);
            	break;
            case 2:
            	activity.openRankActivity();
            	break;
            default:
                break;
        }
    }  
}
