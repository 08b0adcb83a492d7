/*
 * Passes messages to the rank activity on this handler's thread: what 0 shows the score list, what
 * 1 the coin list, and other values do nothing.
 */
package whu.iss.sric.android;

import android.os.Handler;
import android.os.Message;

class RankHandler extends Handler {
	final RankActivity activity;
	
	RankHandler(RankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.showScoreList();
				break;
			case 1:
				activity.showCoinList();
				break;
		}
		super.handleMessage(msg);
	}
}
