/*
 * Dispatches on its looper's thread to GameFirst: what 1 calls updateUserState, what 2 calls
 * showCostResult, and other codes are ignored.
 */
package whu.iss.sric.android;

import android.os.Handler;
import android.os.Message;

class GameFirstHandler extends Handler
{
	final GameFirst owner;
	
	GameFirstHandler(GameFirst activity)
	{
		owner = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			owner.updateUserState();
			break;
		case 2:
			owner.showCostResult();
			break;
		}
		super.handleMessage(msg);
	}
}
