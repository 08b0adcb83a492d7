/*
 * Shows two leaderboards, a score rank and a coin rank, as pages of a ViewPager switched by two
 * tab buttons. Each list is fetched with an HttpTask whose id, 1 or 2, tells onResponse which
 * parser to run. A 200 reply is parsed by one shared RankResponse into the list fields, and then a
 * message is posted to listHandler. showScoreList and showCoinList rebuild the adapters' static
 * item lists from those fields and hide the progress bars.
 */
package whu.iss.sric.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.ui.R;

import java.util.ArrayList;

public class RankActivity extends Activity implements
		OnClickListener, HttpCallback
{
	private ViewPager rankPager;
	private String scoreUrl = "http://www.game-server.example/user/game.php?action=2";
	private String coinUrl = "http://www.game-server.example/user/game.php?action=3";
	/**
	 * showScoreList and showCoinList clear these only after the first non-empty result is shown.
	 */
	boolean scoreFirstLoad = true;
	boolean coinFirstLoad = true;
	boolean scoreEmpty = true;
	
	/**
	 * Bound to the main thread, because field initializers run while the activity is being
	 * constructed there.
	 */
	Handler listHandler = new RankHandler(this);
	Handler profileHandler = new ShowMoreHandler(this);
	
	ImageView scoreTabButton, coinTabButton, backButton;
	View scorePage, coinPage;
	/*score list*/
	ListView scoreListView;
	RankListAdapter scoreAdapter;
	ProgressBar scoreProgress;
	int scoreRet;
	int currentUid;
	ArrayList<Integer> scoreUids;
	ArrayList<Integer> scoreTops;
	ArrayList<String> scoreNames;
	ArrayList<Integer> scoreValues;
	ArrayList<Integer> scoreCoins;
	/*coin list*/
	ListView coinListView;
	CoinRankAdapter coinAdapter;
	ProgressBar coinProgress;
	int coinRet;
	ArrayList<Integer> coinRanks;
	ArrayList<Integer> coinUids;
	ArrayList<String> coinNames;
	ArrayList<Integer> coinScores;
	ArrayList<Integer> coinAmounts;
	
	RankResponse dataHolder;
	HttpTask scoreRequest;
	HttpTask coinRequest;
	/**
	 * Holds whichever CookieHelper was created last, since both request methods replace it, and
	 * both response branches call applyCookies on it.
	 */
	CookieHelper requestTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		MyApplication.getInstance().addActivity(this);
		
		backButton = (ImageView) this.findViewById(R.id.imgbt_back);
		backButton.setOnClickListener(this);
		
		scoreTabButton = (ImageView) this.findViewById(R.id.imgbt_scorerank);
		coinTabButton = (ImageView) this.findViewById(R.id.imgbt_coinrank);
		scoreTabButton.setOnClickListener(this);
		coinTabButton.setOnClickListener(this);
		
		initViews();
		initLists();
		// initLists must run before any request is sent, because onResponse uses dataHolder and
		// the show methods use the adapters it creates.
		new Thread(new RankRefreshTask(this)).start();
	}

	private void initViews()
	{
		rankPager = (ViewPager) findViewById(R.id.rank_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		
		scorePage = inflater.inflate(R.layout.game_rank_pagescore, null);
		coinPage = inflater.inflate(R.layout.game_rank_pagecoin, null);
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(scorePage);
		viewList.add(coinPage);
		// Page order here fixes the indexes the tab buttons select: score at 0, coin at 1.
		RankPagerAdapter pagerAdapter = new RankPagerAdapter(this, viewList);
		rankPager.setAdapter(pagerAdapter);
		rankPager.setOnPageChangeListener(new TabPageListener(this));
	}
	
	final void requestScoreRank()
	{
		try
		{
			// Id 1 comes back to onResponse and selects the score-rank parser.
			scoreRequest = new HttpTask(scoreUrl, this, 1);
			requestTask = new CookieHelper();
			// fetchCookies runs before start, and after a 200 reply onResponse calls applyCookies
			// on this same task.
			requestTask.fetchCookies(scoreRequest, this);
			scoreRequest.start();
			// Blocks the calling thread for 300 ms after starting the request, and an interrupt is
			// only printed.
			Thread.sleep(300);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	final void requestCoinRank()
	{	
		try
		{
			coinRequest = new HttpTask(coinUrl, this, 2);
			requestTask = new CookieHelper();
			requestTask.fetchCookies(coinRequest, this);
			coinRequest.start();
			Thread.sleep(300);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void initLists()
	{
		dataHolder = new RankResponse();
		/*========== init score ==========*/
		scoreProgress = (ProgressBar) scorePage.findViewById(R.id.pr_score_rank);
		coinProgress = (ProgressBar) coinPage.findViewById(R.id.pr_coin_rank);
		scoreUids = new ArrayList<Integer>();
		scoreTops = new ArrayList<Integer>();
		scoreNames = new ArrayList<String>();
		scoreValues = new ArrayList<Integer>();
		scoreCoins = new ArrayList<Integer>();
		scoreListView = (ListView) scorePage.findViewById(R.id.scorerank_listview);
		scoreListView.setSelector(android.R.color.transparent);
		scoreAdapter = new RankListAdapter(this, scoreTops, scoreNames, scoreValues);
		scoreListView.setAdapter(scoreAdapter);
		scoreListView.setOnItemClickListener(new ScoreItemClickListener(this));
		/*========== /init score ==========*/
		
		/*========== init coin ==========*/
		coinRanks = new ArrayList<Integer>();
		coinNames = new ArrayList<String>();
		coinScores = new ArrayList<Integer>();
		coinAmounts = new ArrayList<Integer>();
		coinListView = (ListView) coinPage.findViewById(R.id.coinrank_listview);
		coinListView.setSelector(android.R.color.transparent);
		// CoinRankAdapter builds its static items from these still-empty lists. onResponse later
		// replaces the list fields, so rows appear only when showCoinList refills
		// CoinRankAdapter.items.
		coinAdapter = new CoinRankAdapter(this, coinRanks, coinNames, coinAmounts);
		coinListView.setAdapter(coinAdapter);
		coinListView.setOnItemClickListener(new CoinItemClickListener(this));
		/*========== /init coin ==========*/
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// finish follows super.onBackPressed, and then the same close animation as the back button
		// in onClick is applied.
		this.finish();
		this.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
	}
	
	@Override
	public void onResponse(int code, String result, int id)
	{
		// Non-200 replies are dropped with no retry or message, which leaves the progress bar
		// visible.
		if(code == 200)
		{
			switch(id)
			{
			case 1:
				// The fields are reassigned to the parser's lists rather than filled, so they no
				// longer refer to the lists the adapters were built from.
				dataHolder.parseRank(result);
				scoreRet = dataHolder.getRankRet();
				currentUid = dataHolder.getRankUid();
				scoreUids = dataHolder.getUidList();
				scoreTops = dataHolder.getTopList();
				scoreValues = dataHolder.getScoreList();
				scoreNames = dataHolder.getNameList();
				scoreCoins = dataHolder.getCoinList();
				requestTask.applyCookies(scoreRequest, this);
				// Posting through listHandler moves the follow-up onto the main thread; what 0
				// here and what 1 below tell the two lists apart.
				Message m = new Message();
				m.what = 0;
				listHandler.sendMessage(m);
				break;
			case 2:
				dataHolder.parseDailyList(result);
				coinRet = dataHolder.getListRet();
				coinUids = dataHolder.getDailyUids();
				coinRanks = dataHolder.getDailyRanks();
				coinScores = dataHolder.getDailyScores();
				coinAmounts = dataHolder.getDailyCoins();
				coinNames = dataHolder.getDailyNames();
				requestTask.applyCookies(coinRequest, this);
				Message coin = new Message();
				coin.what = 1;
				listHandler.sendMessage(coin);
				break;
			}
		}
	}
	
	protected void showScoreList()
	{
		// Does nothing when the ret code is nonzero or the list is empty, which keeps the progress
		// bar up. scoreUids sets the row count, so scoreTops, scoreNames and scoreValues must be
		// at least as long.
		if(scoreRet == 0 && scoreUids.size() > 0)
		{
			scoreEmpty = false;
			RankListAdapter.items.clear();
			for(int i = 0; i< scoreUids.size(); i++)
			{
				RankListAdapter.items.add(new RankEntry(scoreTops.get(i), scoreNames.get(i), scoreValues.get(i)));
			}
			scoreAdapter.notifyDataSetChanged();
			scoreProgress.setVisibility(View.GONE);
			scoreFirstLoad = false;
		}
	}
	
	protected void showCoinList()
	{
		// Here coinRanks sets the row count, and coinNames and coinAmounts must be at least as
		// long. A nonzero coinRet or an empty list leaves the old rows and the progress bar in
		// place.
		if(coinRet == 0 && coinRanks.size() > 0)
		{
			CoinRankAdapter.items.clear();
			for(int i = 0; i< coinRanks.size(); i++)
			{
				CoinRankAdapter.items.add(new CoinRankEntry(coinRanks.get(i), coinNames.get(i), coinAmounts.get(i)));
			}
			coinAdapter.notifyDataSetChanged();
			coinProgress.setVisibility(View.GONE);
			coinFirstLoad = false;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.imgbt_back:
			this.finish();
			this.overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
			break;
		case R.id.imgbt_scorerank:
			rankPager.setCurrentItem(0);
			break;
		case R.id.imgbt_coinrank:
			rankPager.setCurrentItem(1);
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		GameFirst.enableStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		com.baidu.mobstat.d.a(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		com.baidu.mobstat.d.b(this);
	}
}
