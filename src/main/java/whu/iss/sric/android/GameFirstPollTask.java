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
		// polls every two seconds while the user button is shown
		while (owner.showUserButton)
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
