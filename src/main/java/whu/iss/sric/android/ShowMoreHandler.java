/*
 * On message what 0, opens ShowMoreActivity for the user whose id arrives as a String in msg.obj.
 * The id is passed as the uid extra, and the up_to_view and center_view animations are used for
 * the transition. Other messages do nothing.
 */
package whu.iss.sric.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talmelin.smile.ui.R;
import com.talmelin.smile.ui.ShowMoreActivity;

class ShowMoreHandler extends Handler{
	final RankActivity activity;
	
	ShowMoreHandler(RankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				//开启另一个页面，显示该用户的详细信息
				Intent intent = new Intent(activity,ShowMoreActivity.class);
				intent.putExtra("uid", (String)msg.obj);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.up_to_view,R.anim.center_view);
				break;
		}
	}
}
