/*
 * Shows one article's detail card, with its picture, audio, video, vote and collect controls, and
 * its comment list. A push launch fetches the article by id as a type 0 request, and onResponse
 * stores it in AppContext.article for initContent. Other launches read the article and paths from
 * AppContext.article and the intent extras at once. initContent either fetches comments as type 1
 * or puts the lone article into a FrameAdapter list. showArticle fills the card fields bound by
 * bindCommentViews, and onClick's vote and collect branches update the same article, mediaPath,
 * imageDir and avatarDir state.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.smile.adapter.Evaluation;
import com.talmelin.smile.adapter.EvaluationAdapter;
import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.adapter.VideoClickListener;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.DatabaseManager;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.ShareHelper;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.myview.ImageLayoutHelper;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.tool.ImageSaveThread;
import com.talmelin.smile.tool.ServerResponseHandler;
import com.talmelin.smile.tool.TextUtils2;
import com.talmelin.smile.tool.VideoThumbnailUtils;
import com.huaban.demo.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one article held in AppContext.article. It shows either the article card alone or,
 * when the article has comments, the comment list. Network results come back through onResponse:
 * type 0 is the article, type 1 is the comments.
 */
public class ParticularActivity extends Activity implements View.OnClickListener,HttpCallback{
	boolean enabled=true;
	private boolean setBack = false;//设为背景
	boolean loaded = true;
	boolean active = true;
	int downloadsDone = 0;
	/**
	 * Base prefixed to the article's relative picture and video paths and to the praise and tread
	 * requests.
	 */
	String siteUrl = "http://www.smile.example/";
	
	public String uid;
	/**
	 * showArticle builds the avatar download address as this prefix, then uid, then
	 * avatarUrlSuffix.
	 */
	public String avatarUrlPrefix = "http://www.smile.example/ucenter/get_avatar.php?uid=";
	public String avatarUrlSuffix = "&size=small";
	/**
	 * Local avatar file: avatarDir + "avatars" + uid + ".png", so uid "42" in the cache case gives
	 * hiddenAvatarDir + "avatars42.png".
	 */
	public String avatarPath;
	/**
	 * Either the cache or the collect directory, chosen by the collected state in showArticle and
	 * switched when the collect button moves the files.
	 */
	String imageDir;
	public String source;
	/**
	 * Read from the "push" extra; it picks the fetch-first path in onCreate and the path-building
	 * branch in initContent.
	 */
	boolean fromPush;


	Button evaluateButton;//评论按钮
	ListView particularList,evaluateList;
	LayoutInflater inflater;
	SmileParser loader;
	List<UserProfile> articleList;//示例显示列表
	/**
	 * comments is filled by parseComments when a type 1 response arrives.
	 */
	List<Evaluation> items,comments;//评论列表
	ServerResponseHandler requester;//网络服务器请求
	FrameAdapter commentAdapter;//列表适配器
	/**
	 * onDestroy stops its audio when it has been set.
	 */
	EvaluationAdapter releasable;//关闭
	/**
	 * Each new download overwrites this field, so it only refers to the most recently started
	 * thread.
	 */
	ImageSaveThread downloader;//下载线程
	DatabaseManager db;

	private RelativeLayout videoLayout;
	private RelativeLayout audioLayout;
	private ImageView videoImage;
	
	UserProfile article;
	ImageView shareButton;
	TextView adTitle;//广告文字
	RelativeLayout loadingLayout;
	/**
	 * Local file of the article picture; it is opened, shared and moved with collect and
	 * uncollect, and it stays empty until a path is assigned.
	 */
	String mediaPath = "";
	/**
	 * Comment fetch address, built from the smile id on a push launch or taken from the
	 * "particularUrl" extra otherwise.
	 */
	String commentUrl;
	boolean collected;
	String avatarDir;

	View avatarsView;
	ImageView collectImage,mainImage,specialImage,evaluateImage,shareImage,praiseImage,
	treadImage,playImage;
	ImageView gifImage;TextView titleView,dayView,contentView,praiseCount,treadCount,evaluateCount,timeView;
	LinearLayout smileLayout;
	RelativeLayout gifLayout;
	RelativeLayout smileContainer;
	RelativeLayout praiseLayout,treadLayout,evaluateLayout,collectLayout;
	LinearLayout adapterLayout;
	/**
	 * Receives messages posted by this class (1 after comments parse, 40 after a failed collect
	 * change, 43 on a non-200 status) and by the download and parser helpers it is passed to.
	 */
	Handler handler = new ParticularHandler(this);
	/**
	 * Created in initContent; showArticle calls isPlaying on it, so initContent must run before
	 * showArticle.
	 */
	MediaPlayer mediaPlayer;//媒体播放器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new SmileParser(this);
		db = new DatabaseManager(this);
		// The intent must carry extras, because getBoolean is called on the bundle with no null
		// check.
		extras = getIntent().getExtras();
		fromPush = extras.getBoolean("push");
		requester = new ServerResponseHandler();
		// The layout is set before bindViews because every findViewById there needs it.
		setContentView(R.layout.activity_particular);
		bindViews();
		if(fromPush){
			// Image sizing in showArticle reads AppConfig.screenWidth and screenHeight, so a push
			// launch fills them in here.
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
			AppConfig.screenHeight = dm.heightPixels;
			AppConfig.screenWidth = dm.widthPixels;
			String pushPath = null;
			Log.i("tag1", "推送：" + "http://www.smile.example/android/push.php?id="+extras.getString("pushPath"));
			// An absent pushPath, or the literal text "null", becomes an empty id in the request.
			if(extras.getString("pushPath")!=null && !"null".equals(extras.getString("pushPath")))
				pushPath = extras.getString("pushPath");
			else
				pushPath = "";
			// initContent is not called on this path; it reads AppContext.article, which
			// onResponse fills from this type 0 response.
			loadUrl("http://www.smile.example/android/push.php?id="+pushPath, 0);
		}else{
		initContent();}
	}
	Bundle extras;
	/**
	 * Fixes article, setBack, mediaPath and commentUrl, sizes the title, creates the media player,
	 * then picks the comment list or the single-card list.
	 */
	final void initContent(){
		if(fromPush){
			// On a push launch AppContext.article holds the article parsed from the type 0 response.
			article = AppContext.article;
			setBack = false;
			String fileName = TextUtils2.getFileName(article.getPictureUrl());
			// Example: a picture named "a.jpg" or "a.png" maps to hiddenImageCacheDir + "a.png",
			// and "b.gif" keeps its name; any other ending leaves mediaPath at "".
			if("1".equals(article.getPictureFlag())){
				if(fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".gif")){
					if(fileName.endsWith(".png") || fileName.endsWith(".jpg")){
						fileName = fileName.substring(0, fileName.length()-4)+".png";
						mediaPath = AppConfig.hiddenImageCacheDir + fileName;
					}else if(fileName.endsWith(".gif")){
						mediaPath = AppConfig.hiddenImageCacheDir + fileName;
					}
				}
			}
			commentUrl =  "http://www.smile.example/3g/comment.php?id="+ article.getSmileId()+ "&classid=9";
		}else{
		  article = AppContext.article;
		  // Non-push launches pass setBack, the local picture path and the comment address as the
		  // extras "isSetBack", "Lpath" and "particularUrl".
		  setBack = extras.getBoolean("isSetBack");
		  mediaPath = extras.getString("Lpath");//获取路径
		  commentUrl = extras.getString("particularUrl");//获取url
		}
		int commentCount = 0;
		// getCommentCount must be empty, "null" or an integer string, because
		// Integer.valueOf throws on anything else.
		if(article.getCommentCount() != null && article.getCommentCount().length()>0 && !("null".equals(article.getCommentCount()))){
			commentCount = Integer.valueOf(article.getCommentCount());
		}//评论数量
		evaluateList.setVisibility(View.VISIBLE);
		inflater = LayoutInflater.from(this);
		String title = article.getTitle();
		// The size is 28 minus the length: a 10-character title gets 18, a 15-character one gets
		// 13, anything longer gets 12, and titles of 8 or fewer keep the layout's size.
		if(title.length()>8 && title.length()<16){
			adTitle.setTextSize(20-title.length()+8);}
		if(title.length()>15){
			adTitle.setTextSize(12);}
		adTitle.setText(article.getTitle());
		// With comments, the card is shown through the comment list once the type 1 response
		// arrives; the list's header plays through mediaPlayer, and so does a reload after the first comment.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new ParticularCompletionListener(this));
		// With comments, evaluateList stays visible from the earlier step and the single-card list
		// is hidden until the type 1 reply.
		if (commentCount>0){
			Log.i("tag1", "评论内容网址：" + commentUrl);
			loadUrl(commentUrl, 1);
			Log.i("tag1", "评论接口：" + commentUrl);
			particularList.setVisibility(View.GONE);
		} else {
           // Only the push path made the loading layout visible through loadUrl, so only it hides
           // it here.
           if(fromPush) loadingLayout.setVisibility(View.GONE);
	       evaluateList.setVisibility(View.GONE);
		   particularList.setVisibility(View.VISIBLE);
		   articleList = new ArrayList<UserProfile>();
		   articleList.add(article);
		   // A one-element list, so the adapter shows just this article card, styled according to
		   // setBack.
		   commentAdapter= new FrameAdapter(this, articleList);
		   commentAdapter.setSetBack(setBack);
		   particularList.setAdapter(commentAdapter);
		  }
		}

	
	/**
	 * Shows the loading layout, then starts an HttpTask with this activity as callback and the
	 * given type, which comes back to onResponse to choose the parser.
	 */
	private void loadUrl(String url, int type){
		loadingLayout.setVisibility(View.VISIBLE);
		HttpTask request = new HttpTask(url, this, type);
		request.setMethod("GET");
		request.start();
	}
	
	/**
	 * Binds the activity-level views and listeners; the article card views are bound separately in
	 * bindCommentViews.
	 */
	private void bindViews(){
		shareButton = (ImageView) findViewById(R.id.img_share1);
		evaluateButton = (Button) findViewById(R.id.but_evaluate);
		evaluateButton.setOnClickListener(this);
		ImageView night = (ImageView) findViewById(R.id.night_mode);
		// The night overlay view is shown or hidden once, from AppConfig.isNightMode at creation.
		if(AppConfig.isNightMode){
			night.setVisibility(View.VISIBLE);
		}else{
			night.setVisibility(View.GONE);
		}
		adTitle = (TextView) findViewById(R.id.ad_title);
		loadingLayout = (RelativeLayout) findViewById(R.id.relative_load);
		particularList = (ListView) findViewById(R.id.Lv_particular);
		evaluateList = (ListView) findViewById(R.id.Lv_evaluate);
		
		RelativeLayout closeButton = (RelativeLayout) findViewById(R.id.relative_return);
		closeButton.setOnClickListener(new ParticularCloseListener(this));
		shareButton.setOnClickListener(new ParticularShareListener(this));
	}
	
	@Override
	public void onResponse(int code, String message, int type) {
		// Message 43 is posted for every response unless AppConfig.lastStatusCode is exactly 200.
		if(AppConfig.lastStatusCode != 200){
			handler.sendEmptyMessage(43);
		}
		// Parsing still runs after message 43; types other than 0 and 1 are ignored.
		switch (type) {
		case 0:
			// The parser gets the handler, and the result is stored in AppContext.article, where
			// initContent reads it.
			article = loader.parseItem(message, handler);
			AppContext.article = article;
			break;
		case 1:
			comments = loader.parseComments(message);
			// Message 1 is sent only after comments is assigned, so whoever handles it sees the
			// parsed list.
			handler.sendEmptyMessage(1);
			break;
		}
		
	}

	/* 实现按下返回键的处理  */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		//按下键盘上返回按钮 
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
			// On a push launch the welcome screen is started before finishing; otherwise back only
			// finishes, and returning true consumes the key.
			if(fromPush)
				startActivity(new Intent(ParticularActivity.this, com.talmelin.smile.ui.WelcomeActivity.class));
			finish();
			return true; 
		} else 
			return super.onKeyDown(keyCode, event);
	 }
	
	/**
	 * Binds the card fields from a given view rather than the activity layout; showArticle writes
	 * to all of them, so this must run first on the same card view.
	 */
	final void bindCommentViews(View view){
		smileLayout = (LinearLayout)view.findViewById(R.id.linear_smile);
        adapterLayout = (LinearLayout)view.findViewById(R.id.linearl_adaplter);
		avatarsView = view.findViewById(R.id.ib_avatars);
		collectImage = (ImageView)view.findViewById(R.id.img_collect);
		mainImage = (ImageView)view.findViewById(R.id.img_img1);
		specialImage = (ImageView)view.findViewById(R.id.img_special);
		evaluateImage = (ImageView)view.findViewById(R.id.img_evaluate);
		
		titleView = (TextView)view.findViewById(R.id.text_title);
		dayView = (TextView)view.findViewById(R.id.tv_day);
		contentView = (TextView)view.findViewById(R.id.tv_text1);
		praiseLayout = (RelativeLayout)view.findViewById(R.id.relative_re1);
		collectLayout = (RelativeLayout)view.findViewById(R.id.relative_re4);
		
		praiseImage = (ImageView)view.findViewById(R.id.img_praise);
		praiseCount = (TextView)view.findViewById(R.id.tv_praises);
		treadLayout = (RelativeLayout)view.findViewById(R.id.relative_re2);
		treadImage = (ImageView)view.findViewById(R.id.img_tread);
		treadCount = (TextView)view.findViewById(R.id.tv_treads);
		evaluateLayout = (RelativeLayout)view.findViewById(R.id.relative_go_evaluate);
		evaluateCount = (TextView)view.findViewById(R.id.tv_evaluates);
		shareImage = (ImageView)view.findViewById(R.id.img_share);
		// The card's own share icon is always hidden here; sharing goes through the toolbar share
		// button.
		shareImage.setVisibility(View.GONE);

		gifLayout = (RelativeLayout) view.findViewById(R.id.relative_img_gif);
		smileContainer = (RelativeLayout) view.findViewById(R.id.relative_smile);
		
		gifImage = (ImageView) view.findViewById(R.id.img_gif);
		audioLayout = (RelativeLayout) view.findViewById(R.id.relative_audio);
        videoLayout = (RelativeLayout) view.findViewById(R.id.relative_video);
		videoImage = (ImageView) view.findViewById(R.id.img_video);
		playImage = (ImageView) view.findViewById(R.id.img_play);
		timeView = (TextView) view.findViewById(R.id.tv_time);											
		}

	/**
	 * Fills the bound card from article and sets the directories, mediaPath, avatar and media
	 * controls, starting downloads for any local file that is missing.
	 */
	final void showArticle(){
		titleView.setText(article.getTitle());
		String name = article.getDisplayName()+ "（" + article.getTime() + "）";
		dayView.setText(name);
		// With setBack the icons come from downloaded special images: index 0 comment, 3 share, 8
		// and 9 collect off and on, 1 and 2 praise, 6 and 7 tread, and 5 the card background.
		if(setBack){
			loadIcon(evaluateImage,0);
			loadIcon(shareImage,3);
			loadIcon(collectImage,8);
			if(new File(AppConfig.hiddenImageSaveDir + AppConfig.specialImageNames.get(5)).exists()){
		        Drawable d = FileUtils.loadDrawable(AppConfig.hiddenImageSaveDir + AppConfig.specialImageNames.get(5), this);
		        adapterLayout.setBackgroundDrawable(d);
			}else{
				downloader = new ImageSaveThread(AppConfig.specialImageUrls.get(5), AppConfig.hiddenImageSaveDir, AppConfig.specialImageNames.get(5), handler);
				downloader.start();
			}
			}else{
				adapterLayout.setBackgroundResource(R.drawable.display_frame);
			}
		// getContent must not be null; an empty string hides the text view.
		if(article.getContent().length() > 0){
			contentView.setVisibility(View.VISIBLE);
			contentView.setText("    "+TextUtils2.cleanTitle(article.getContent()));
		}else{
			contentView.setVisibility(View.GONE);
		}			
		source = article.getBirthday();
		collected = article.isCollected();
		// Collected articles keep both picture and avatar in the collect directory; others use the
		// image cache and the avatar directory.
		if(article.isCollected()){
			imageDir = AppConfig.hiddenImageCollectDir;
			avatarDir = AppConfig.hiddenImageCollectDir;
			if(setBack){
				loadIcon(collectImage,9);
			}else{
			    collectImage.setImageResource(R.drawable.collect1);}
		} else {
			imageDir = AppConfig.hiddenImageCacheDir;
			avatarDir = AppConfig.hiddenAvatarDir;
			if(setBack){
				loadIcon(collectImage,8);
			}else{
			    collectImage.setImageResource(R.drawable.collect0);}
		}
		uid = article.getUserId();
		avatarPath = avatarDir + "avatars" + uid + ".png";
		
		if(new File(avatarPath).exists()){
			((ImageView)avatarsView).setImageBitmap(FileUtils.loadBitmap(avatarPath));
		}else{
			final String fullUrl = avatarUrlPrefix + uid + avatarUrlSuffix;
			// When the avatar file is missing it is only downloaded here, so the avatar view keeps
			// its layout image for now.
			downloader = new ImageSaveThread(fullUrl, avatarDir, "avatars" + uid, handler);				
			downloader.start();
		}
		String imageFlag = article.getPictureFlag();
		String pictureName = TextUtils2.getFileName(article.getPictureUrl());
		// The image block is shown only when getPictureFlag is "1" and the file name ends in .png,
		// .jpg or .gif.
		if("1".equals(imageFlag)&& (pictureName.endsWith(".png") || pictureName.endsWith(".jpg") || pictureName.endsWith(".gif"))){
			gifLayout.setVisibility(View.VISIBLE);
			mainImage.setVisibility(View.VISIBLE);
            mainImage.setImageResource(R.drawable.load_line);
			// The same mapping as initContent, but into imageDir, so this value replaces whatever
			// initContent or the extras gave.
			if(pictureName.endsWith(".png") || pictureName.endsWith(".jpg")){
				pictureName = pictureName.substring(0, pictureName.length()-4);
				mediaPath = imageDir + pictureName + ".png";					   		
			}
			else if(pictureName.endsWith(".gif")){
				mediaPath = imageDir + pictureName;
				gifImage.setVisibility(View.GONE);
			}
			// A missing or unreadable file leaves the load_line placeholder; a readable one
			// enables clicks, and the gif marker is shown only for non-png files.
			if(new File(mediaPath).exists()){
				gifLayout.setEnabled(true);
				if(mediaPath.endsWith(".png")){
					gifImage.setVisibility(View.GONE);
					gifLayout.setOnClickListener(this);
				}else{
					gifImage.setVisibility(View.VISIBLE);
					gifLayout.setOnClickListener(this);
				}
				Bitmap b = FileUtils.loadBitmap(mediaPath);
				if(b!=null){
				int hs = b.getWidth();
				int he = b.getHeight();
				// Example on a 720x1280 screen: a 300x400 bitmap is at most 480 wide and under
				// 1066 high, so it widens to 480 and its height becomes 480*400/300 = 640.
				if(he < AppConfig.screenHeight*3/2){
					if(hs <= AppConfig.screenWidth*2/3 && he < AppConfig.screenHeight*5/6){
						hs = AppConfig.screenWidth * 2/3;
					}else if(hs >= AppConfig.screenWidth){
						hs = AppConfig.screenWidth * 9/10;
					}
				he = hs * he / b.getWidth();
				ImageLayoutHelper.setViewSize(mainImage, hs, he);
				Log.i("tag", "10");
				mainImage.setImageBitmap(b);
				}else{
					// Bitmaps at least 1.5 screens high are fitted to 9/10 of the screen height;
					// on 720x1280, 600x2400 gives height 1152 and width 600*1280*9/10/2400 = 288.
					int h = b.getHeight();
					int w = b.getWidth()*AppConfig.screenHeight*9/10/h;
					ImageLayoutHelper.setViewSize(mainImage, w, AppConfig.screenHeight*9/10);
					Log.i("tag", "W:" + w + "h:" + AppConfig.screenHeight*9/10);
					mainImage.setImageBitmap(b);
				}
			}
			}
			else{
				// With no local file the view gets a fixed 300x300 size, the picture is downloaded
				// under the name computed above, and clicks stay disabled.
				ImageLayoutHelper.setViewSize(mainImage, 300, 300);
				final String fullUrl = siteUrl+ article.getPictureUrl();
				downloader = new ImageSaveThread(fullUrl, imageDir, pictureName, handler);				
				downloader.start();
				
				gifLayout.setEnabled(false);
			}
		}else{
			gifLayout.setVisibility(View.GONE);
		}
		String audioFlag = article.getAudioFlag();
		if(audioFlag!=null&&audioFlag.equals("1")){
			audioLayout.setVisibility(View.VISIBLE);
			audioLayout.setOnClickListener(new ParticularPlayClickListener(this));
			// The play or pause icon follows the shared player, so showing the card again while
			// audio plays keeps the pause icon.
			if(mediaPlayer.isPlaying())playImage.setImageResource(R.drawable.pause);
			else playImage.setImageResource(R.drawable.play);
		}
		String videoFlag = article.getVideoFlag();
		if(videoFlag !=null && videoFlag.equals("1")){
			videoLayout.setVisibility(View.VISIBLE);
			String thumbnailUrl = siteUrl + article.getVideoUrl();
			// "clip.3gp" becomes "clip.png"; replace changes every "3gp" in the name.
			String thumbnailName = TextUtils2.getFileName(thumbnailUrl).replace("3gp", "png");
			File file = new File(AppConfig.hiddenVideoDir + thumbnailName);
			Bitmap icon = null;
			if(file.exists()){
				icon = FileUtils.loadBitmap(AppConfig.hiddenVideoDir + thumbnailName);}
			else{
				// When the thumbnail is missing it is fetched off the UI thread, and no click
				// listener is set during this call.
				new FetchThread("http://www.smile.example"+ article.getVideoUrl(), handler).start();
			}
			if(icon != null){
				videoImage.setImageBitmap(icon);
				videoLayout.setOnClickListener(new VideoClickListener(this, thumbnailUrl));
			}
		}
		// Both counts must be integer strings because Integer.valueOf throws on anything else.
		evaluateCount.setText(article.getCommentCount());
		String count = article.getPraiseCount();
		// getPraiseCount and getTreadCount must be integer strings; Integer.valueOf throws otherwise.
		int praises = Integer.valueOf(count).intValue();
		praiseCount.setText(count);
		String mCount = article.getTreadCount();
		int treads = Integer.valueOf(mCount).intValue();
		treadCount.setText(mCount);
		Resources res = getResources();
		// "0" means not voted, "1" praised, "2" trodden. After any
		// vote both buttons are disabled, so one vote per article.
		String voteState = article.getVoteState();
		// Any other vote state leaves the buttons' enabled state, colors and icons as they were.
		if("0".equals(voteState)){
			praiseLayout.setEnabled(true);
			treadLayout.setEnabled(true);
			praiseCount.setTextColor(getResources().getColor(R.color.black));
			treadCount.setTextColor(getResources().getColor(R.color.black));
			if(setBack){
				loadIcon(praiseImage, 1);
				loadIcon(treadImage, 6);
			}else{
			praiseImage.setImageResource(R.drawable.praise0);
			treadImage.setImageResource(R.drawable.tread0);}
		}
		else if("1".equals(voteState)){
			praiseCount.setTextColor(res.getColor(R.color.green));
			treadCount.setTextColor(getResources().getColor(R.color.black));
			if(setBack){
				loadIcon(praiseImage, 2);
				loadIcon(treadImage, 6);
			}else{
			praiseImage.setImageResource(R.drawable.praise1);
				treadImage.setImageResource(R.drawable.tread0);}
			praiseLayout.setEnabled(false);
			treadLayout.setEnabled(false);
		}
		else if("2".equals(voteState)){
			treadCount.setTextColor(res.getColor(R.color.green));
			praiseCount.setTextColor(getResources().getColor(R.color.black));
			if(setBack){
				loadIcon(praiseImage, 1);
				loadIcon(treadImage, 7);
			}else{
			praiseImage.setImageResource(R.drawable.praise0);
			treadImage.setImageResource(R.drawable.tread1);}
			praiseLayout.setEnabled(false);
			treadLayout.setEnabled(false);
		}
		// Listeners are attached only after the state above is set, so every click sees the filled
		// article and paths.
		smileLayout.setOnClickListener(this);
		avatarsView.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		treadLayout.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// article must be set before any click, since smileId is read first for every case.
		String smileId = article.getSmileId();
		switch(v.getId()){
		// Opening a user's profile requires login; otherwise only a toast is shown.
		case R.id.ib_avatars:
			if(AppConfig.isLoggedIn){
		    Intent i = new Intent(this, ShowMoreActivity.class);
		    i.putExtra("uid", article.getUserId());
		    startActivity(i);
			}else{
				Toast.makeText(ParticularActivity.this, "要先登录才能查看别人的信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.relative_go_evaluate:
		case R.id.but_evaluate:
			if(AppConfig.isLoggedIn){
			// The compose screen gets the id and current count; onResume refetches comments when
			// AppConfig.isCommentPosted is set.
			Intent ma = new Intent(this, WriteCommentActivity.class);
			ma.putExtra("ID", article.getSmileId());
			ma.putExtra("Evaluates", article.getCommentCount());
			startActivity(ma);
			}else{
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);}
			break;
		case R.id.relative_img_gif:
		case R.id.linear_smile:
			// mediaPath must already hold the local picture file; openMedia shows a toast when it
			// is absent.
			if("1".equals(article.getPictureFlag())) openMedia(mediaPath);
			break;
		case R.id.img_share:
		    new ShareHelper(this, article, mediaPath);
		    break;
		case R.id.relative_re1:
			db.open();
			// The database flag uses the same "0"/"1"/"2" values as getVoteState; only "0" allows a
			// vote.
			String praiseFlag = db.getPd(smileId);
			// A null or non-"0" flag makes the click do nothing. Example: a count of "12" becomes
			// "13" on screen and in article, without reading the request's result.
			if("0".equals(praiseFlag)){
				db.updatePd(smileId, "1");
				int upNum = Integer.valueOf(article.getPraiseCount());
				String praiseUrl = siteUrl + "e/public/digg/?classid=9&id=" + smileId + "&dotop=1&doajax=1&ajaxarea=diggnum16706&version=1.2";
				requester.sendGetRequest(praiseUrl);
				article.setPraiseCount(String.valueOf(upNum+1));
				praiseCount.setText(String.valueOf(upNum+1));
				praiseLayout.setEnabled(false);
				treadLayout.setEnabled(false);
				article.setVoteState("1");
				if(setBack){
					loadIcon(praiseImage,2);
				}else{
				praiseImage.setImageResource(R.drawable.praise1);}
				praiseCount.setTextColor(getResources().getColor(R.color.green));
			}
			db.close();
			break;
		case R.id.relative_re2:
			db.open();
			String treadFlag = db.getPd(smileId);
			// Same as praise but stores "2" and sends dotop=0 instead of dotop=1.
			if("0".equals(treadFlag)){
				db.updatePd(smileId, "2");
				int tNum = Integer.valueOf(article.getTreadCount());
				String treadUrl = siteUrl + "e/public/digg/?classid=9&id=" + smileId + "&dotop=0&doajax=1&ajaxarea=diggnum16706&version=1.2";
				requester.sendGetRequest(treadUrl);
				article.setTreadCount(String.valueOf(tNum+1));
				treadCount.setText(String.valueOf(tNum+1));
				praiseLayout.setEnabled(false);
				treadLayout.setEnabled(false);
				article.setVoteState("2");
				if(setBack){
					loadIcon(treadImage,7);
				}else{
				treadImage.setImageResource(R.drawable.tread1);}
				treadCount.setTextColor(getResources().getColor(R.color.green));
			}
			db.close();
			break;
		case R.id.relative_re4:

			// A new manager replaces the field before opening, unlike the vote branches, which
			// reuse it.
			db = new DatabaseManager(this);
			db.open();
			if(!article.isCollected()){
				long result = db.insertCollect(article.getSmileId(), article.getDisplayName(), article.getUserId(), article.getTime(), article.getBirthday(), article.getTitle(), article.getContent(), article.getPictureFlag(), article.getPictureUrl(), article.getCompany(), article.getPraiseCount(), article.getTreadCount(), article.getVoteState(), article.getCommentCount(), article.getAudioFlag(), article.getAudioUrl(), article.getVideoFlag(), article.getVideoUrl());
				// A positive insert result means success; the picture and avatar files are then
				// moved into the collect directory.
				if(result>0){
					Toast.makeText(this, "收藏成功！", Toast.LENGTH_SHORT).show();
					article.setCollected(true);
					if(setBack){
						loadIcon(collectImage, 9);
					}else{
					collectImage.setImageResource(R.drawable.collect1);}
					if("1".equals(article.getPictureFlag())){
						String gifPath = TextUtils2.getFileName(article.getPictureUrl());
						// ".jpg" and ".png" names map to the saved ".png" name, matching the name
						// used by showArticle.
						if(gifPath.endsWith(".png") || gifPath.endsWith(".jpg")) gifPath = gifPath.substring(0, gifPath.length()-4)+".png";
						String old = "avatars" + article.getUserId() + ".png";
						String n = "avatars" + article.getUserId() + ".png";
						FileUtils.renameFile(new File(imageDir + gifPath), AppConfig.hiddenImageCollectDir + gifPath);
						FileUtils.renameFile(new File(avatarDir + old), AppConfig.hiddenImageCollectDir + n);
						// 之后的打开、分享和取消收藏都在新目录里找
						imageDir = avatarDir = AppConfig.hiddenImageCollectDir;
						mediaPath = imageDir + gifPath;
					}
				}else{
					// On a failed insert the article is still marked collected and the collect1
					// resource is shown whatever setBack is, then message 40 is posted.
					article.setCollected(true);
					collectImage.setImageResource(R.drawable.collect1);
					Toast.makeText(this, "收藏失败～", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(40);
				}
			}else{
				// A positive delete result means success; the files go back to the cache and
				// avatar directories and the paths follow them.
				long temp = db.deleteCollect(article.getSmileId());
				if(temp>0){
					Toast.makeText(this, "取消收藏！", Toast.LENGTH_SHORT).show();
					article.setCollected(false);
					if(setBack){
						loadIcon(collectImage, 8);
					}else{
					collectImage.setImageResource(R.drawable.collect0);}
					//提取出图片放在原来的目录				
					if("1".equals(article.getPictureFlag())){
						String gifPath = TextUtils2.getFileName(article.getPictureUrl());
						if(gifPath.endsWith(".png") || gifPath.endsWith(".jpg")) gifPath = gifPath.substring(0, gifPath.length()-4)+".png";
						String old = "avatars" + article.getUserId() + ".png";
						String n = "avatars" + article.getUserId() + ".png";
						FileUtils.renameFile(new File(imageDir + gifPath), AppConfig.hiddenImageCacheDir + gifPath);
						FileUtils.renameFile(new File(avatarDir + old), AppConfig.hiddenAvatarDir + n);
						imageDir = AppConfig.hiddenImageCacheDir;
						avatarDir = AppConfig.hiddenAvatarDir;
						mediaPath = imageDir + gifPath;
					}
				}else{
					// On a failed delete the article is still marked uncollected and collect0 is
					// shown, then message 40 is posted.
					article.setCollected(false);
					collectImage.setImageResource(R.drawable.collect0);
					Toast.makeText(this, "取消收藏失败～", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(40);
				}
			}
			db.close();
			break;
		}
	}
	
	/**
	 * Looks up the special image at the given index; if its file is missing it starts a download
	 * and leaves the view unchanged during this call.
	 */
	private void loadIcon(ImageView view, int type){
		String temp = AppConfig.hiddenImageSaveDir + AppConfig.specialImageNames.get(type);
		if(new File(temp).exists()){
			view.setImageBitmap(FileUtils.loadBitmap(temp));
		}else{
			downloader = new ImageSaveThread(AppConfig.specialImageUrls.get(type), AppConfig.hiddenImageSaveDir, AppConfig.specialImageNames.get(type), handler);
			downloader.start();
		}
	}
	
	//打开图片
	private void openMedia(String fileName){
		// AppConfig.isSdCardMounted is checked before the file, so with no card the toast shows
		// even if the path exists.
		if(AppConfig.isSdCardMounted){
			File file = new File(fileName);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "image/*");
				startActivity(intent);				
			}else{
				Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			}
			}else{
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(releasable != null) releasable.stopAudio();
		// Stopped, not released: ParticularProgressThread reads the player until it stops playing.
		if(mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
	}
	
	/**
	 * Runs the video thumbnail loader off the UI thread and passes it the activity handler;
	 * super.run() does nothing because no Runnable was given.
	 */
	class FetchThread extends Thread{
		String url;
		Handler handler;
		
		public FetchThread(String url, Handler handler){
			this.url = url;
			this.handler = handler;
		}

		@Override
		public void run() {
			VideoThumbnailUtils.loadVideoThumbnail(url, handler);
			super.run();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The comment list (type 1) is fetched again when AppConfig.isCommentPosted is set.
		if(AppConfig.isCommentPosted){
			loadUrl(commentUrl, 1);
		}
	}
	
	final void playAudio(String url){
		// reset returns the shared player to idle, so a new source can be set whatever state the
		// last track left it in.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(this, Uri.parse(url));
			// prepare blocks until the source is ready; only after start do the pause icon and
			// ParticularProgressThread begin.
			mediaPlayer.prepare();
			mediaPlayer.start();
			playImage.setImageResource(R.drawable.pause);
			new ParticularProgressThread(this).start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Only an IOException shows text to the user; the other failures are only logged and
			// leave the play icon unchanged.
			timeView.setText("HTTP无响应");
			e.printStackTrace();
		}
	}
		
}
