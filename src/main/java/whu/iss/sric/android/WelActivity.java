/*
 * Runs one game screen. A GameView reports state, tool stock and score changes back through the
 * listener interfaces this activity implements. The activity shows tool counts and a three-digit
 * score image, and limits each round to five refreshes and five tips. Score changes and HTTP
 * replies are forwarded to handlers so the UI work runs on the main thread. submitScore posts a
 * score, and a 200 reply is parsed as a player profile whose fields saveScores later hands to
 * DialogHelper.
 */
package whu.iss.sric.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.ui.R;

import whu.iss.sric.view.GameCallback;
import whu.iss.sric.view.GameEventListener;
import whu.iss.sric.view.GameListener;
import whu.iss.sric.view.GameView;

public class WelActivity extends Activity implements OnClickListener, AnimationListener, HttpCallback, GameListener, GameEventListener, GameCallback
{
	/**
	 * Static, so all instances share one reference, and onDestroy stops whichever view was
	 * assigned last.
	 */
	static GameView gameView;
	private ImageView gameBackButton;
	private ImageView refreshButton, tipButton;
	private TextView refreshNumText, tipNumText;
	public ImageView scoreHundred, scoreTen, scoreSingle;
	ImageView fadeView;
	private static String submitUrl = "http://www.game-server.example/user/game.php?action=1";
	/**
	 * Static flag that onDestroy resets; onResume resumes play only while it is false.
	 */
	public static boolean gameStarted = false;
	public boolean paused = false;
	/**
	 * Per-round cap for each tool; the used counters reset when onStateChanged receives 1.
	 */
	private int maxUsePerRound = 5;
	private int refreshUsed = 0, tipUsed = 0;
	HttpTask request;
	CookieHelper requestHelper;
	RankResponse dataHolder;
	public Setting settings;
	int status, rank, duration;
	String playerName;
	
	public int[] digitDrawables = new int[]{ R.drawable.score_0, R.drawable.score_1, R.drawable.score_2, R.drawable.score_3, R.drawable.score_4, R.drawable.score_5,
			R.drawable.score_6, R.drawable.score_7, R.drawable.score_8, R.drawable.score_9 };
	
	Handler uiHandler = new WelcomeHandler(this);
	Handler profileHandler = new WelcomeCloseHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		MyApplication.getInstance().addActivity(this);
		settings = new Setting(this);
		settings.loadGameSettings(this);
		initViews();
	}

	private void initViews()
	{
		ImageView mask = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode)
		{
			mask.setVisibility(View.VISIBLE);
		}
		else
		{
			mask.setVisibility(View.GONE);
		}
		dataHolder = new RankResponse();
		gameBackButton = (ImageView) findViewById(R.id.game_back);
		gameBackButton.setOnClickListener(this);
		refreshButton = (ImageView) findViewById(R.id.refresh_btn);
		tipButton = (ImageView) findViewById(R.id.tip_btn);
		refreshNumText = (TextView) findViewById(R.id.text_refresh_num);
		tipNumText = (TextView) findViewById(R.id.text_tip_num);
		refreshButton.setOnClickListener(this);
		tipButton.setOnClickListener(this);
		scoreHundred = (ImageView) findViewById(R.id.score_hundred);
		scoreTen = (ImageView) findViewById(R.id.score_ten);
		scoreSingle = (ImageView) findViewById(R.id.score_single);
		gameView = (GameView) findViewById(R.id.game_view);
		gameView.setGameEventListener(this);
		gameView.setGameListener(this);
		gameView.setGameCallback(this);
		GameView.init(this);
		// The stored stock counts seed the refresh and tip tools, and onClick writes the new stock
		// back to the same fields after each use.
		gameView.initTools(AppConfig.downloadedCount, AppConfig.uploadedCount);
	}
	
	protected void submitScore(int scores)
	{
		// The score travels as a query parameter, even though the request is sent with POST.
		String targetUrl = submitUrl + "&scores=" + scores;		
		try
		{
			// Id 1 makes onResponse parse the reply as a profile.
			request = new HttpTask(targetUrl, this, 1);
			requestHelper = new CookieHelper();
			requestHelper.fetchCookies(request, this);
			request.setMethod("POST");
			request.start();
			Thread.sleep(300);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	protected void showScore(int score)
	{
		try
		{
			// Shows the ten-thousands, thousands and hundreds digits, so 12345 gives 1, 2, 3. A
			// score of 100000 or more, or a negative one, indexes outside the array. The exception
			// is swallowed, and the later digits keep their old images.
			int hundred = score / 10000;
			scoreHundred.setImageResource(digitDrawables[hundred]);
			int ten = score % 10000 / 1000;
			scoreTen.setImageResource(digitDrawables[ten]);
			int unit = score % 1000 / 100;
			scoreSingle.setImageResource(digitDrawables[unit]);
		}
		catch (Exception ex)
		{
			
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{	super.onPause();
		com.baidu.mobstat.d.b(this);
		// Alternates between calls. A pause while not paused sets state 3 and marks paused, and
		// the next pause clears the mark instead. The state codes match those onStateChanged
		// handles: 2 resume, 3 pause, 5 stop.
		if(!paused)
		{
			paused = true;
			gameView.setState(3);
		}
		else
		{
			paused  = false;
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		com.baidu.mobstat.d.a(this);
		// Example: pause then resume with gameStarted false sets state 2 and clears paused. With
		// gameStarted true, paused stays set, so the next onPause clears it without setting state
		// 3.
		if( paused && !gameStarted )
		{
			paused = false;
			gameView.setState(2);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		GameFirst.enableStart();
		// Resetting the static gameStarted lets a later instance resume from onResume.
		gameView.setState(5);
		gameStarted = false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.game_back:
			finish();
			overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			break;
		case R.id.refresh_btn:
			Animation refreshAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			refreshButton.startAnimation(refreshAnim);
			// Both the per-round count and the stock must allow use. With refreshUsed at 5 and a
			// stock of 3, the limit toast shows.
			if (refreshUsed < maxUsePerRound && gameView.getRefreshNum() > 0)
			{
				refreshUsed++;
				gameView.refresh();
				// Persisting right after use keeps the saved stock equal to the view's count.
				AppConfig.downloadedCount = gameView.getRefreshNum();
				settings.saveGameSettings();
			}
			else
			{
				// Empty stock is reported ahead of the per-round limit.
				if (gameView.getRefreshNum() <= 0)
				{
					if (AppConfig.isSoundOn) GameView.effects.playSound(GameView.SOUND_ALARM, 0);						
					Toast.makeText(this, "道具不够哦~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (AppConfig.isSoundOn) GameView.effects.playSound(GameView.SOUND_ALARM, 0);
					Toast.makeText(this, "每局只能使用" + maxUsePerRound + "个哦~", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tip_btn:
			Animation tipAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
			tipButton.startAnimation(tipAnim);
			// Same checks as refresh: tipUsed under the cap and tip stock above zero.
			if (tipUsed < maxUsePerRound && gameView.getTipNum() > 0)
			{
				tipUsed++;
				gameView.showTip();
				AppConfig.uploadedCount = gameView.getTipNum();
				settings.saveGameSettings();
			}
			else
			{
				if (gameView.getTipNum() <= 0)
				{
					if (AppConfig.isSoundOn) GameView.effects.playSound(GameView.SOUND_ALARM, 0);
					Toast.makeText(this, "道具不够哦~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (AppConfig.isSoundOn) GameView.effects.playSound(GameView.SOUND_ALARM, 0);
					Toast.makeText(this, "每局只能使用" + maxUsePerRound + "个哦~", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}


	@Override
	public void onStateChanged(int event)
	{
		switch (event)
		{
		case 1:
			// Event 1 starts a new round, so both per-round counters start over before restart.
			refreshUsed = 0;
			tipUsed = 0;
			gameView.restart();
			uiHandler.sendEmptyMessage(0);
			break;
		case 2:
			gameView.resumeGame();
			break;
		case 3:
			gameView.pauseGame();
			break;
		case 5:
			gameView.stopGame();
			break;
		}
	}
		
	@Override
	public void onRefreshNumChanged(int n)
	{
		// Reads the count from gameView and ignores the argument; 100 and above show as "99+".
		if (gameView.getRefreshNum() < 100)
		{
			refreshNumText.setText( gameView.getRefreshNum() + "");
		}
		else
		{
			refreshNumText.setText( "99+");
		}
	}
	
	@Override
	public void onTipNumChanged(int s)
	{
		if (gameView.getTipNum() < 100)
		{
			tipNumText.setText( gameView.getTipNum() + "");
		}
		else
		{
			tipNumText.setText( "99+");
		}
	}
	
	@Override
	public void onScoreChanged(int score)
	{
		// Boxes the score into obj with what 1, so uiHandler handles it on the main thread.
		Message m = new Message();
		m.what = 1;
		m.obj = score;
		uiHandler.sendMessage(m);
	}
	
	@Override
	public void onResponse(int code, String result, int id)
	{
		if(code == 200)
		{
			switch(id)
			{
			case 1:
				dataHolder.parseProfile(result);
				status = dataHolder.getProfileRet();
				playerName = dataHolder.getProfileUsername();
				duration = dataHolder.getProfileScores();
				rank = dataHolder.getProfileTop();
				requestHelper.applyCookies(request, this);
				Message m = new Message();
				m.what = 1;
				// what 1 on profileHandler passes handling of the parsed profile to the main
				// thread.
				profileHandler.sendMessage(m);
				break;
			}
		}
	}
	
	protected void saveScores()
	{
		// Only a zero status from the profile reply is passed on, and any exception from
		// DialogHelper is swallowed.
		if(this.status == 0)
		{
			try
			{
				DialogHelper.setUsername(playerName);
				// duration is divided by 1000.0 before storing, so 65432 becomes 65.432.
				DialogHelper.setHistoryScore((float) (duration / 1000.0));
				DialogHelper.setRank(rank);
			}
			catch(Exception ex)
			{
			}
		}
	}
	
	final void openRankActivity()
	{
		Intent rankIntent = new Intent(this, RankActivity.class);
		startActivity(rankIntent);
		this.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		fadeView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Only the key-down action finishes the screen, and the event still goes to super
			// afterward.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				finish();
				overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
