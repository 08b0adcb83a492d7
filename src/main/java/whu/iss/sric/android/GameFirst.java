/*
 * Runs the game's start screen, which animates the background, plays looping music, shows play,
 * rank, sound and user buttons, and displays two tool counters kept in AppConfig. When the user is
 * logged in, a poll thread starts. Network replies arrive in onResponse: tag 1 marks the init
 * request and tag 2 a purchase. gameData parses each reply into fields, and the result goes to
 * handler as message 1 or 2. A purchase runs through onClick, showBuyDialog and requestCost, then
 * showCostResult applies it to the counter that reMode selects. Play does nothing until the static
 * enableStart sets isStartEnabled.
 */
package whu.iss.sric.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ads.LoginManager;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.ui.R;

public class GameFirst extends Activity implements OnClickListener,
		HttpCallback {
	// UI references
	private static ImageButton playButton;
	private static ImageButton userButton;
	private static ImageButton rankButton;
	private static ImageButton soundButton;
	private static TextView reNumView;
	private static TextView tipNumView;
	/**
	 * Created and started in initViews, paused and restarted by the sound toggle and by
	 * onPause/onResume, and released in onDestroy.
	 */
	static MediaPlayer bgMusic;
	/**
	 * Static so that enableStart, which has no instance, can hide it. Each initViews call points
	 * it at the newest screen's bar.
	 */
	static ProgressBar loadingBar;

	ImageView cloudView;
	ImageView cloudViewAlt;
	ImageView waveView;
	
	// config
	public Setting settings;

	/**
	 * Coins per tool, taken from the init reply's getLoginCost. It stays 0 until that reply
	 * arrives, and the buy buttons refuse to open the dialog while it is 0.
	 */
	int coins = 0;

	HttpTask initRequest;
	/**
	 * Parses both kinds of reply. Its getters are read right after each parse call in onResponse.
	 */
	RankResponse gameData;
	private static String initUrl = "https://www.game-server.example/user/game.php?action=0";

	HttpTask costRequest;
	private static String costUrl = "https://www.game-server.example/user/game.php?action=4";

	LoginManager loginManager;

	/**
	 * Filled from the init reply. Note that rank takes getLoginCoins, and the user dialog shows
	 * it.
	 */
	int resultCode;
	String errorMessage;
	String nickname;
	int top;
	int score;
	int rank;

	/**
	 * Filled from the purchase reply. On success newRank replaces rank.
	 */
	int costResult;
	int newRank;
	int paidCount;
	String costError;
	
	private ImageView reButton;
	private ImageView tipButton;

	final String htmlImageHead = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>无标题文档</title></head><body><a href=\"xbq:opengif\"><img src=\"file://";
	final String htmlHeightTag = "\" style=\"height: ";
	final String htmlWidthTag = "px; width: ";
	final String htmlCenterTag = "px; left: 50%; top: 50%; margin: -";
	final String htmlMarginTag = "px 0 0 -";
	final String htmlImageTail = "px; position: absolute; \" /></a></body></html>";

	final String htmlPlainImageHead = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>无标题文档</title></head><body><img src=\"file://";
	final String htmlPlainImageTail = "px; position: absolute; \" /></body></html>";

	// refresh state
	boolean reMode = true;
	/**
	 * Set by onPause when it pauses the music, and read by onResume to decide whether to restart
	 * it.
	 */
	private boolean paused = false;

	/**
	 * Cleared only by updateUserState after a successful init reply.
	 */
	boolean awaitingLogin = true;
	/**
	 * showCostResult multiplies it by coins to check the paid amount, then adds it to the chosen
	 * counter.
	 */
	int unitPrice;

	/**
	 * Settings load before initViews builds the screen. The Setting object is kept so
	 * showCostResult can call saveGameSettings after a purchase.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.game_first);
		MyApplication.getInstance().addActivity(this);
		// config
		settings = new Setting(this);
		settings.loadGameSettings(this);

		initViews();
	}

	/*****************************************************************
	 * Widget UI
	 *****************************************************************/
	private void initViews() {
		// night mode
		ImageView nightview = (ImageView) findViewById(R.id.night_mode);
		// A night overlay view covers the screen while night mode is on and is removed from layout
		// otherwise.
		if (AppConfig.isNightMode) {
			nightview.setVisibility(View.VISIBLE);
		} else {
			nightview.setVisibility(View.GONE);
		}

		// Created before any request can start, so onResponse always has a parser.
		gameData = new RankResponse();
		loginManager = new LoginManager(this);

		// load animation
		cloudView = (ImageView) this.findViewById(R.id.bg_could);
		cloudViewAlt = (ImageView) this.findViewById(R.id.bg_couldf);
		Animation cloudAnim = AnimationUtils.loadAnimation(this,
				R.anim.couldmove);
		Animation cloudAnimAlt = AnimationUtils.loadAnimation(this,
				R.anim.couldmovef);
		// Each cloud gets its own listener. Those are field initializers, which already exist
		// because they run at construction, before onCreate.
		cloudAnim.setAnimationListener(cloudListener);
		cloudAnimAlt.setAnimationListener(cloudListenerAlt);
		cloudView.startAnimation(cloudAnim);
		cloudViewAlt.startAnimation(cloudAnimAlt);

		waveView = (ImageView) this.findViewById(R.id.bg_wave);
		Animation animation = AnimationUtils
				.loadAnimation(this, R.anim.wave_shake);
		animation.setAnimationListener(new WaveShakeListener(this));
		waveView.startAnimation(animation);

		userButton = (ImageButton) this.findViewById(R.id.user_btn);
		userButton.setOnClickListener(this);
		// The user button shows only when logged in, and only then does the poll thread start.
		if (!AppConfig.isLoggedIn) {
			userButton.setVisibility(View.GONE);
		} else {
			new Thread(new GameFirstPollTask(this)).start();
		}

		loadingBar = (ProgressBar) findViewById(R.id.pro_pay);

		playButton = (ImageButton) this.findViewById(R.id.play_btn);
		rankButton = (ImageButton) this.findViewById(R.id.rank_btn);
		soundButton = (ImageButton) this.findViewById(R.id.sound_btn);

		reButton = (ImageView) findViewById(R.id.gamecover_re_btn);
		tipButton = (ImageView) findViewById(R.id.gamecover_tip_btn);
		reNumView = (TextView) findViewById(R.id.gamecover_re_num);
		tipNumView = (TextView) findViewById(R.id.gamecover_tip_num);

		playButton.setOnClickListener(this);
		rankButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);

		// uggly code :)
		if (AppConfig.downloadedCount < 100) {
			// A count of 100 or more shows as "99+": 42 shows "42" and 120 shows "99+".
			reNumView.setText(AppConfig.downloadedCount + "");
		} else {
			reNumView.setText("99+");
		}

		if (AppConfig.uploadedCount < 100) {
			tipNumView.setText(AppConfig.uploadedCount + "");
		} else {
			tipNumView.setText("99+");
		}

		reButton.setOnClickListener(this);
		tipButton.setOnClickListener(this);

		// background music, only while the sound is on; otherwise the button shows it off
		bgMusic = MediaPlayer.create(this, R.raw.bg);
		bgMusic.setLooping(true);
		if (AppConfig.isSoundOn) {
			bgMusic.start();
		} else {
			soundButton.setImageDrawable(getResources().getDrawable(
					R.drawable.game_button_nosound_selector));
		}
	}

	// 点击返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key press finishes with a slide transition and returns true so the system does
		// not handle it again. Other keys go to the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.center_view,
					R.anim.right_to_view);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// Cloud animation listener
	Animation.AnimationListener cloudListener = new CloudMoveListener(this);

	/**
	 * Field initializers run when the activity is constructed, so both listeners exist by the time
	 * initViews attaches them.
	 */
	Animation.AnimationListener cloudListenerAlt = new CloudMoveAltListener(
			this);

	/*****************************************************************
	 * Network
	 *****************************************************************/
	// Request init request task
	final void requestInit() {
		// Sends a POST tagged 1 so onResponse can tell it apart. Cookies are attached through a
		// fresh CookieHelper before start, and the calling thread then sleeps 300 ms.
		try {
			initRequest = new HttpTask(initUrl, this, 1);
			requestManager = new CookieHelper();
			requestManager.fetchCookies(initRequest, this);
			initRequest.setMethod("POST");
			initRequest.start();
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Request cost request task
	protected void requestCost(int num) {
		// The spinner is hidden again by showCostResult only when isStartEnabled is true, or by
		// enableStart.
		loadingBar.setVisibility(View.VISIBLE);
		// The coins to pay travel as a query parameter: 3 tools at 10 coins give "...action=4&cost=30".
		String postData = costUrl + "&cost=" + num;
		try {
			// Tag 2 routes the reply to the purchase branch of onResponse.
			costRequest = new HttpTask(postData, this, 2);
			requestManager = new CookieHelper();
			requestManager.fetchCookies(costRequest, this);
			costRequest.setMethod("POST");
			costRequest.start();
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaced on each request. onResponse applies cookies through whichever helper was stored
	 * last.
	 */
	CookieHelper requestManager;

	@Override
	public void onResponse(int statusCode, String responseString, int tag) {
		// Only status 200 is handled. Any other status, or an unknown tag, leaves every field and
		// the loading spinner as they are.
		if (statusCode == 200) {
			switch (tag) {
			case 1:
				// update info after init request
				gameData.parseLogin(responseString);
				resultCode = gameData.getLoginRet();

				errorMessage = gameData.getLoginMsg();
				nickname = gameData.getLoginUsername();
				top = gameData.getLoginTop();
				score = gameData.getLoginScores();
				rank = gameData.getLoginCoins();
				coins = gameData.getLoginCost();
				// Applies cookies through the helper from the finished request, after parsing.
				requestManager.applyCookies(initRequest, this);

				// The result goes to handler as message 1 instead of updating views here.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				break;
			case 2:
				// update info after cost refresh request
				gameData.parsePurchase(responseString);
				costResult = gameData.getPurchaseRet();
				costError = gameData.getPurchaseMsg();
				newRank = gameData.getPurchaseCoins();
				paidCount = gameData.getPurchaseCost();
				requestManager.applyCookies(costRequest, this);

				// Purchase results go to handler as message 2.
				Message msg2 = new Message();
				msg2.what = 2;
				handler.sendMessage(msg2);
				break;
			default:
				break;
			}
		}
	}

	protected void updateUserState() {
		// Result 0 means success: the user button shows and awaitingLogin clears. Otherwise the
		// button hides and errorMessage is toasted; a null message prints as "null".
		if (resultCode == 0) {
			awaitingLogin = false;
			userButton.setVisibility(View.VISIBLE);
		} else {
			userButton.setVisibility(View.GONE);
			Toast.makeText(this, errorMessage + "", Toast.LENGTH_SHORT).show();
		}
	}

	// handle cost result of HTTP and do some update works
	protected void showCostResult() {
		// reMode picks the counter: the re button sets it true and the tip button false. The
		// counter grows by unitPrice only when paidCount equals unitPrice*coins. For example,
		// unitPrice 3 and coins 10 need paidCount 30. On a mismatch, settings are still saved and
		// rank is still updated.
		if (costResult == 0) {
			// success
			if (reMode) {
				if (paidCount == unitPrice * coins)
					AppConfig.downloadedCount += unitPrice;
				settings.saveGameSettings();
				if (AppConfig.downloadedCount < 100) {
					reNumView.setText(AppConfig.downloadedCount + "");
				} else {
					reNumView.setText("99+");
				}
				rank = newRank;
			} else {
				if (paidCount == unitPrice * coins)
					AppConfig.uploadedCount += unitPrice;
				settings.saveGameSettings();
				if (AppConfig.uploadedCount < 100) {
					tipNumView.setText(AppConfig.uploadedCount + "");
				} else {
					tipNumView.setText("99+");
				}
				rank = newRank;
			}
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "" + costError, 0).show();
		}

		// Until start is enabled, the spinner stays up and only enableStart hides it.
		if (AppConfig.isStartEnabled) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	/*****************************************************************
	 * Callbacks for UI logic
	 *****************************************************************/
	// handler for processing message
	Handler handler = new GameFirstHandler(this);

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_btn:
			// The dialog shows the nickname, top, score and rank from the init reply, with rank
			// updated by later purchases.
			DialogHelper.showWinDialog(this, null, -1, nickname, top, score,
					rank, false);
			break;
		case R.id.rank_btn:
			openRank();
			break;
		case R.id.sound_btn:
			// onResume and onPause also read isSoundOn
			// before touching the music.
			if (AppConfig.isSoundOn) {
				AppConfig.isSoundOn = false;
				Drawable sound = getResources().getDrawable(
						R.drawable.game_button_nosound_selector);
				soundButton.setImageDrawable(sound);

				// music
				bgMusic.pause();
			} else {
				AppConfig.isSoundOn = true;
				Drawable nosound = getResources().getDrawable(
						R.drawable.game_button_sound_selector);
				soundButton.setImageDrawable(nosound);

				// music
				bgMusic.start();
			}
			break;
		case R.id.gamecover_re_btn:
			// Set before the dialog opens so that showCostResult later knows which counter the
			// purchase belongs to.
			reMode = true;
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			reButton.startAnimation(shake);
			// coins is 0 until the init reply supplies a price, so the dialog opens only once a
			// price is known.
			if (coins > 0) {
				showBuyDialog();
			} else {
				Toast.makeText(this, "获取道具价格失败~请先登陆", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.gamecover_tip_btn:
			reMode = false;
			Animation shake2 = AnimationUtils.loadAnimation(this, R.anim.shake);
			tipButton.startAnimation(shake2);
			if (coins > 0) {
				showBuyDialog();
			} else {
				Toast.makeText(this, "获取道具价格失败~请先登陆", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.play_btn:
			// Play does nothing until enableStart has set isStartEnabled.
			if (AppConfig.isStartEnabled) {
				// Uses request code 0, the same as the rank screen, so onActivityResult refreshes
				// counters after either one.
				Intent intent = new Intent(this, WelActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			}
			break;
		default:
			break;
		}

	}

	private void showBuyDialog() {
		// The input accepts digits only. The entry and the activity go to BuyItemClickListener,
		// and the message shows the coins-per-tool price.
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("购买道具")
				.setMessage(coins + "个金币=1个道具\n请输入需要购买的道具数量")
				.setIcon(R.drawable.login_information_logo).setView(input)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new BuyItemClickListener(this, input));
		builder.show();
	}

	/**
	 * Static, so it acts on whichever loadingBar initViews set last. It must not run before
	 * initViews has set that field.
	 */
	public static void enableStart() {
		AppConfig.isStartEnabled = true;
		loadingBar.setVisibility(View.GONE);
	}

	/*****************************************************************
	 * Other business logic
	 *****************************************************************/
	/**
	 * Open leaderboard activity
	 */
	private void openRank() {
		Intent intent = new Intent(this, RankActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Shows the spinner again on return and re-reads both counters from AppConfig.
			loadingBar.setVisibility(View.VISIBLE);
			// uggly code :)
			if (AppConfig.downloadedCount < 100) {
				reNumView.setText(AppConfig.downloadedCount + "");
			} else {
				reNumView.setText("99+");
			}

			if (AppConfig.uploadedCount < 100) {
				tipNumView.setText(AppConfig.uploadedCount + "");
			} else {
				tipNumView.setText("99+");
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.d.a(this);

		// resume paused music
		if (paused && bgMusic != null) {
			paused = false;
			if (AppConfig.isSoundOn) {
				bgMusic.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.d.b(this);

		// music
		if (!paused && bgMusic != null) {
			paused = true;
			if (AppConfig.isSoundOn) {
				bgMusic.pause();
			}
		} else {
			paused = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released, so bgMusic must not be used again after this.
		bgMusic.release();
	}

}
