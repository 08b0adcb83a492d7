/*
 * Runs on its own thread. Each pass calls login and then requestInit on the owner, and the loop
 * stops once awaitingLogin reads false before a pass.
 */
package whu.iss.sric.android;

class GameFirstPollTask implements Runnable
{
	final GameFirst owner;
	
	GameFirstPollTask(GameFirst activity)
	{
		owner = activity;
	}
	
	@Override
	public void run()
	{
		// polls every two seconds until an init reply reports a successful login
		while (owner.awaitingLogin)
		{
			owner.loginManager.login();
			owner.requestInit();
			try
			{
				Thread.sleep(2000L);
			}
			catch (Exception ex)
			{
				
			}
		}
	}
}
