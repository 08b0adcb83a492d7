/*
 * Binds a list of UserProfile entries to recycled list rows and wires each row's buttons to click
 * handlers. getView reuses a ViewHolder stored in the row's tag and fills in the text. It picks
 * bundled drawables or downloaded icons depending on isSetBack, and loads avatar, picture and
 * video-thumbnail files from local directories, starting a download with messageHandler when a
 * file is missing. The inner listeners capture the row's UserProfile and views at bind time; on
 * click they update that profile, the DatabaseManager and those views for votes, favourites,
 * comments, shares and media. One MediaPlayer is shared by all rows, and fields such as item,
 * itemId, picDir and baseDir are rewritten on every getView call, so they hold the values of the
 * last bound row.
 */
package com.talmelin.smile.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.DatabaseManager;
import com.talmelin.smile.framework.ShareHelper;
import com.talmelin.smile.myview.ImageLayoutHelper;
import com.talmelin.smile.tool.DownloadExecutor;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.tool.MessageUtils;
import com.talmelin.smile.tool.ServerResponseHandler;
import com.talmelin.smile.tool.TextUtils2;
import com.talmelin.smile.tool.VideoThumbnailUtils;
import com.talmelin.smile.ui.LoginActivity;
import com.talmelin.smile.ui.ParticularActivity;
import com.talmelin.smile.ui.R;
import com.talmelin.smile.ui.ShowMoreActivity;
import com.talmelin.smile.ui.WriteCommentActivity;
import com.huaban.demo.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The adapter is also a click listener; getView attaches it to each row's layout01.
 */
public class FrameAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Held by reference, not copied, so getCount follows the caller's list. Several handlers
	 * compare size() with 1 to switch between list behaviour and single-item behaviour.
	 */
	private List<UserProfile> items;//数据源
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call; each listener gets the profile through its constructor,
	 * so it keeps its own row's entry after this field moves on.
	 */
	private UserProfile item; 
	Context context;
	/**
	 * Opened at the start of each favourite or vote click and closed at its end.
	 */
	private DatabaseManager dataStore;
	private DownloadExecutor fileDownloader;
	private ServerResponseHandler httpClient;
	private String title;
	private String itemId;
	private String userId;
	private String avatarPath;
	private String link;
	/**
	 * Chosen in getView from the collected state: pictures go to hiddenImageCollectDir when
	 * collected, otherwise to hiddenImageCacheDir. baseDir does the same for avatars, with
	 * hiddenAvatarDir as the other choice.
	 */
	private String picDir;
	private String baseDir;
	private boolean collected;
	/**
	 * When true, icons and the row background come from files under AppConfig.hiddenImageSaveDir
	 * through setActionIcon instead of bundled drawables; the flag is also passed on to
	 * ParticularActivity.
	 */
	private boolean isSetBack=false;//是否使用下载的背景和图标
	/**
	 * Only selects the top1 to top3 images; the badge view is made visible for positions 0 to 2
	 * whether or not this is set.
	 */
	private boolean showTopBadge=false;//Top图标
	/**
	 * Created once in the constructor and used by the audio area of every row.
	 */
	MediaPlayer player;//mediaplayer对象
	/**
	 * Given to every download and thumbnail job, and sent message 40 when a favourite change
	 * fails.
	 */
	Handler messageHandler = new AudioRefreshHandler(this);

	/**
	 * The avatar URL is this prefix, then the userId, then avatarUrlSuffix.
	 */
	private final String avatarUrlPrefix = "http://www.humor.example/ucenter/get_avatar.php?uid=";
	private final String avatarUrlSuffix = "&size=small";
	private final String siteUrl = "http://www.humor.example/";
	/**
	 * The detail address is this prefix, the item's smileId and commentUrlSuffix; three listeners
	 * build it the same way.
	 */
	private final String commentUrlPrefix = "http://www.humor.example/3g/comment.php?id=";
	private final String commentUrlSuffix = "&classid=9&rows=50&page=";
	
	/**
	 * Builds the database, HTTP and download helpers and the MediaPlayer once per adapter, and
	 * hands this adapter to AudioCompletionListener for the player's completion event.
	 */
	public FrameAdapter(Context context, List<UserProfile> user) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = user;
		dataStore = new DatabaseManager(context);
		httpClient = new ServerResponseHandler();
		fileDownloader = new DownloadExecutor();
		//创建出mediaplayer的实例
		this.player = new MediaPlayer();
		//设置播放结束的监听器
		this.player.setOnCompletionListener(new AudioCompletionListener(this));
	}
	/**
	 * Reads the live list size, so after changing items the caller must call notifyDataSetChanged
	 * before the ListView asks for rows again.
	 */
	public int getCount() {
		return items.size();
	}
	/**
	 * Returns the position itself, boxed as an Integer, not the UserProfile; getItemId returns the
	 * same index.
	 */
	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Steps run in a fixed order: holder, badge, background and icons, text, collected state,
	 * avatar, picture, audio, video, counts, vote state, listeners. The collected-state step must
	 * come before the avatar and picture steps, because it sets the picDir and baseDir they build
	 * paths from.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first use of a row inflates the layout and keeps each child view in a ViewHolder, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_adapter, null);
			
			holder.smileLayout = (LinearLayout) convertView.findViewById(R.id.linear_smile);
			holder.layout01 = (LinearLayout) convertView.findViewById(R.id.linear_l01);
			holder.adapterLayout = (LinearLayout) convertView.findViewById(R.id.linearl_adaplter);
			holder.avatarsView = convertView.findViewById(R.id.ib_avatars);
			holder.collectImage = (ImageView)convertView.findViewById(R.id.img_collect);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img_img1);
			holder.topImage = (ImageView) convertView.findViewById(R.id.img_top);
			holder.specialImage =(ImageView) convertView.findViewById(R.id.img_special);
			holder.evaluateImage =(ImageView) convertView.findViewById(R.id.img_evaluate);
			holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
			holder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
			holder.text1 = (TextView) convertView.findViewById(R.id.tv_text1);
			
			holder.re1 =(RelativeLayout) convertView.findViewById(R.id.relative_re1);
			holder.re4 =(RelativeLayout) convertView.findViewById(R.id.relative_re4);
			holder.praiseImage = (ImageView)convertView.findViewById(R.id.img_praise);
			holder.praisesText = (TextView) convertView.findViewById(R.id.tv_praises);
			holder.re2 =(RelativeLayout) convertView.findViewById(R.id.relative_re2);
			holder.treadImage = (ImageView)convertView.findViewById(R.id.img_tread);
			holder.treadsText = (TextView) convertView.findViewById(R.id.tv_treads);
			holder.re3 =(RelativeLayout) convertView.findViewById(R.id.relative_re3);
			holder.evaluatesText = (TextView) convertView.findViewById(R.id.tv_evaluates);
			holder.shareImage = (ImageView) convertView.findViewById(R.id.img_share);
			
			holder.imgGifRelative = (RelativeLayout) convertView.findViewById(R.id.relative_img_gif);//GIF Relative
			holder.smileRelative = (RelativeLayout) convertView.findViewById(R.id.relative_smile);
			holder.gifImage = (ImageView)convertView.findViewById(R.id.img_gif);//GIF图标
			holder.longImage = (ImageView)convertView.findViewById(R.id.img_longimg);//长图标识
			holder.videoRelative = (RelativeLayout) convertView.findViewById(R.id.relative_video);
			holder.audioRelative = (RelativeLayout) convertView.findViewById(R.id.relative_audio);
			holder.videoImage = (ImageView) convertView.findViewById(R.id.img_video);//视频图
			holder.playImage = (ImageView)convertView.findViewById(R.id.img_play);
			holder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
			//将数据保存在convertView控件集合中
			convertView.setTag(holder);
		}//如果converView不为空,得到已保存在ViewHolder中的控件集合
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		//从列表集合中取得当前应该显示的项对应的那一条配置数据
		 item = items.get(position);
		//只有一项时隐藏分享按钮
		if (items.size() == 1) {
			holder.shareImage.setVisibility(View.GONE);
		}
		//判断数据源取出的数据位置是否为前三位
		if (position < 3) {
			holder.topImage.setVisibility(View.VISIBLE);
			if (showTopBadge) {
				switch (position) {
				case 0:
					holder.topImage.setImageResource(R.drawable.top1);
					break;
				case 1:
					holder.topImage.setImageResource(R.drawable.top2);
					break;
				case 2:
					holder.topImage.setImageResource(R.drawable.top3);
					break;
				default:
					break;
				}
			}
		} else {
			holder.topImage.setVisibility(View.GONE);
		}
		//使用下载的背景和图标
		if (isSetBack == true) {
			setActionIcon(holder.evaluateImage,0);
			setActionIcon(holder.shareImage,3);
			setActionIcon(holder.collectImage,8);
			FileUtils.showCachedImage(5, holder.adapterLayout, context, messageHandler);
		}else {
			// Restoring the frame drawable here matters for recycled rows.
			holder.adapterLayout.setBackgroundResource(R.drawable.display_frame);
		}
		
		// 绑定标题文本框
		 itemId = item.getSmileId();
		 userId = item.getUserId();
		title = item.getTitle();
		holder.titleText.setText(title);
		//显示用户信息
		String dayLabel = item.getDisplayName()+"（"+item.getTime()+"）";
		holder.dayText.setText(dayLabel);
		// length() needs a non-null content. Empty content hides the view, and other content is
		// cleaned by TextUtils2.cleanTitle and indented by four spaces.
		if (item.getContent().length()>0) {
			holder.text1.setVisibility(View.VISIBLE);
			holder.text1.setText("    "+TextUtils2.cleanTitle(item.getContent()));
		} else {
			holder.text1.setVisibility(View.GONE);
		}
		
		//获取收藏状态
		 link = item.getBirthday();
		 collected = item.isCollected();
		 
		 // CollectClickListener moves files between these same directories, so both places must
		 // agree on the paths.
		 if (item.isCollected()) {
			 picDir = AppConfig.hiddenImageCollectDir;
			 baseDir = AppConfig.hiddenImageCollectDir;
			 if (isSetBack) {
				 setActionIcon(holder.collectImage,9);
			}else {
				holder.collectImage.setImageResource(R.drawable.collect1);
			}
		 }else {
			 picDir = AppConfig.hiddenImageCacheDir;
			 baseDir = AppConfig.hiddenAvatarDir;
			if (isSetBack) {
				setActionIcon(holder.collectImage,8);
			}else {
				holder.collectImage.setImageResource(R.drawable.collect0);
			}
		}
		 //头像本地地址
			avatarPath = baseDir +"avatars"+ userId +".png";
			//判断头像本地地址是否存在
			if (new File(avatarPath).exists()) {//存在
				Bitmap bm = FileUtils.loadBitmap(avatarPath);
				if (bm!=null) {
					((ImageView)holder.avatarsView).setImageBitmap(bm);
				}else {
					((ImageView)holder.avatarsView).setImageResource(R.drawable.avatars_back);
				}
			} else {//不存在
				((ImageView)holder.avatarsView).setImageResource(R.drawable.avatars_back);
				String downloadPath = avatarUrlPrefix + userId + avatarUrlSuffix;
				// Requested under "avatars" + userId with no extension, while the check above
				// looks for that name plus ".png". A new request starts on every bind while the
				// file is still missing.
				String fileName = "avatars"+ userId;
				fileDownloader.startDownload(downloadPath,baseDir, fileName, messageHandler);
			}

		String imgTag = item.getPictureFlag();// 为"1"时有图片
		String pictureUrl = item.getPictureUrl();// 图片地址
		String pictureFileName = TextUtils2.getFileName(pictureUrl);// 获得文件名
		String videoUrl = null;
		String img1Path = null;
		//先隐藏视频、音频和图片区域
		holder.videoRelative.setVisibility(View.GONE);
		holder.audioRelative.setVisibility(View.GONE);
		holder.imgGifRelative.setVisibility(View.GONE);
		// The picture area appears only when the picture flag is "1" and the file name ends in .png, .jpg
		// or .gif. Any other extension leaves the area hidden.
		if ("1".equals(imgTag) 
				&& (pictureFileName.endsWith(".png")
				||pictureFileName.endsWith(".jpg")
				||pictureFileName.endsWith(".gif"))) {
			//显示图片区域
			holder.imgGifRelative.setVisibility(View.VISIBLE);
			//初始显示加载占位图
			holder.img1.setVisibility(View.VISIBLE);
			holder.img1.setImageResource(R.drawable.load_line);
			if (pictureFileName.endsWith(".png")||pictureFileName.endsWith(".jpg")) {//静态图
				//下载时使用不带扩展名的文件名
				pictureFileName = pictureFileName.substring(0, pictureFileName.length() -4);
				img1Path = picDir + pictureFileName +".png";
			}else if (pictureFileName.endsWith(".gif")) {//GIF动画
				// GIFs keep their full name, so "b.gif" is looked up as picDir + "b.gif".
				img1Path = picDir + pictureFileName;
				holder.gifImage.setVisibility(View.GONE);
			}
			//如果文件存在，显示实际图片
			File img1File = new File(img1Path);
			if (img1File.exists()) {
				try {
					long modTime = img1File.lastModified();
					// The area is enabled only once the file exists. The download branch disables
					// it, so taps do nothing until a later bind finds the file.
					holder.imgGifRelative.setEnabled(true);
					// The path ending sets the listener mode: ".png" means static, and anything
					// else reaching here is a GIF, which also shows the GIF marker.
					if (img1Path.endsWith(".png")) {
						holder.gifImage.setVisibility(View.GONE);
						holder.imgGifRelative.setOnClickListener(new ImageClickListener(img1Path, "img",item));
					}else {
						holder.gifImage.setVisibility(View.VISIBLE);
						holder.imgGifRelative.setOnClickListener(new ImageClickListener(img1Path, "gif",item));
					}
					// A null bitmap leaves img1 on the load_line placeholder set above.
					Bitmap img1Bitmap = FileUtils.loadBitmap(img1Path);
					if (img1Bitmap != null) {
						//获得图片的宽高
						int realImageWidth = img1Bitmap.getWidth();
						int realImageHeight = img1Bitmap.getHeight();
						// Long-image test, multiplying before dividing so integer division does
						// not truncate early. Taking screenWidth as 400 and screenHeight as 800 for
						// illustration, a 600x1500 bitmap qualifies: 600 > 400 and 1500 >
						// 800*600/400 = 1200. A single-item list never takes this branch and shows
						// the image uncropped.
						if (realImageWidth > AppConfig.screenWidth
								&&realImageHeight > AppConfig.screenHeight * realImageWidth/AppConfig.screenWidth
								&&items.size() > 1) {
							Bitmap cropBitmap = FileUtils.cropBitmap(img1Bitmap, AppConfig.screenHeight/2);
							//按长图裁剪显示
							int width = realImageWidth;
							// Display height of the cropped strip, scaled by screenWidth/width.
							// With the numbers above: 400*400/600 = 266. Because width exceeds
							// screenWidth here, the result stays below screenHeight/2.
							int height = AppConfig.screenHeight/2 * AppConfig.screenWidth/realImageWidth;
							ImageLayoutHelper.setViewSize(holder.img1, width, height);
							if (cropBitmap == null) {
								holder.img1.setImageResource(R.drawable.load_line);
							}else {
								holder.img1.setImageBitmap(cropBitmap);
							}
							holder.longImage.setVisibility(View.VISIBLE);
						}else {
							holder.longImage.setVisibility(View.GONE);
							int showImgWidth = 0;
							// Small images (width up to 2/3 of screenWidth and height under 5/6
							// of screenHeight) are enlarged to 2/3 of screenWidth. Images at least
							// screenWidth wide shrink to 9/10 of it. Everything else keeps its
							// own width.
							if (realImageWidth <= AppConfig.screenWidth *2 /3
									&&realImageHeight < AppConfig.screenHeight*5/6) {
								showImgWidth = AppConfig.screenWidth *2/3;
							}else if(realImageWidth >= AppConfig.screenWidth){
								showImgWidth = AppConfig.screenWidth*9/10;
							}else {
								showImgWidth = realImageWidth;
							}
							// Height keeps the bitmap's aspect ratio. For example, 200x150 with
							// screenWidth 400 gives width 266 and height 150*266/200 = 199. A
							// decoded bitmap is at least one pixel wide, so the division is
							// defined.
							int showImgHeight = realImageHeight*showImgWidth/realImageWidth;
							ImageLayoutHelper.setViewSize(holder.img1, showImgWidth, showImgHeight);
							//把图片变成长图
							if (showImgHeight > AppConfig.screenHeight&&items.size() > 1) {
								holder.longImage.setVisibility(View.VISIBLE);
								// Converts the display height screenHeight/2 back into source pixels
								// before cropping. With realImageWidth 200 and showImgWidth 266,
								// 400*200/266 = 300 source rows fill 400 display rows.
								img1Bitmap = FileUtils.cropBitmap(img1Bitmap, AppConfig.screenHeight/2*realImageWidth/showImgWidth );
								ImageLayoutHelper.setViewSize(holder.img1, showImgWidth, AppConfig.screenHeight/2);
							}
							if (img1Bitmap == null) {
								holder.img1.setImageResource(R.drawable.load_line);
							}else {
								holder.img1.setImageBitmap(img1Bitmap);
							}
						}
					}
				} catch (Exception e) {
					// Any exception while decoding or sizing falls back to a square placeholder
					// one quarter of screenWidth on a side, with both markers hidden. A listener
					// attached before the failure stays attached.
					holder.gifImage.setVisibility(View.GONE);
					holder.longImage.setVisibility(View.GONE);
					ImageLayoutHelper.setViewSize(holder.img1, AppConfig.screenWidth/4, AppConfig.screenWidth/4);
					holder.img1.setImageResource(R.drawable.load_line);
				}
			}else {
				holder.gifImage.setVisibility(View.GONE);
				holder.longImage.setVisibility(View.GONE);
				ImageLayoutHelper.setViewSize(holder.img1, AppConfig.screenWidth/4, AppConfig.screenWidth/4);
				holder.img1.setImageResource(R.drawable.load_line);
				// pictureUrl is relative to the site root. For static images the download name is
				// the bare name made above, and getView's lookup adds ".png".
				String pictureIamgeUrl = siteUrl +pictureUrl;
				fileDownloader.startDownload(pictureIamgeUrl, picDir, pictureFileName, messageHandler);
				holder.imgGifRelative.setEnabled(false);
			}
		}
		
		//取音频字段值
		String musicTag = item.getAudioFlag();
		// Only "1" shows the audio area. The icon reflects the shared player, so every bound audio
		// row shows pause while any row is playing.
		if (musicTag != null&&musicTag.equals("1")) {//存在音频情况
			holder.audioRelative.setVisibility(View.VISIBLE);
			holder.audioRelative.setOnClickListener(new VideoPlayClickListener(item.getAudioUrl(),holder.playImage,holder.timeText));
			if (player.isPlaying()) {
				holder.playImage.setImageResource(R.drawable.pause);
			}else {
				holder.playImage.setImageResource(R.drawable.play);
			}
		}
		//取视频字段值
		String videoTag = item.getVideoFlag();
		if (videoTag != null&&videoTag.equals("1")) {//视频存在
			holder.videoRelative.setVisibility(View.VISIBLE);
			videoUrl = siteUrl + item.getVideoUrl();//视频下载地址
			// String.replace swaps every "3gp" in the name, so clip.3gp becomes clip.png, which is
			// then looked up in hiddenVideoDir.
			String videoName = TextUtils2.getFileName(videoUrl).replace("3gp", "png");//取得视频缩略图的文件名字
			File vedioFile = new File(AppConfig.hiddenVideoDir + videoName);//判断视频图片是否存在
			Bitmap videoBitmap = null;
			if (vedioFile.exists()) {
				String vedioPath = AppConfig.hiddenVideoDir + videoName;
				videoBitmap = FileUtils.loadBitmap(vedioPath);
			}else {
				// With no thumbnail, the click listener is removed and a DownloadThread fetches
				// one in the background. The row becomes clickable only on a later bind that finds
				// the file.
				holder.videoImage.setImageResource(R.drawable.load_line);
				holder.videoRelative.setOnClickListener(null);
				DownloadThread dlt = new DownloadThread(
						"http://www.humor.example" + item.getVideoUrl(), messageHandler);
				dlt.start();
			}
			if (videoBitmap != null) {
				// 如果缩略图存在则绑定缩略图
				holder.videoImage.setImageBitmap(videoBitmap);
				holder.videoRelative.setOnClickListener(new VideoClickListener(context,videoUrl));
			}
		}
		//取评论数评论按钮字段值
		holder.evaluatesText.setText(item.getCommentCount());
		//取得顶数字段值
		String praisesCount = item.getPraiseCount();
		// praiseCount and treadCount must hold decimal integers. Integer.valueOf throws NumberFormatException
		// otherwise, and this call sits outside the try below.
		int pnum = Integer.valueOf(praisesCount);
		holder.praisesText.setText(praisesCount);
		//取得踩字段值
		String treadCount = item.getTreadCount();
		int tnum = Integer.valueOf(treadCount);
		holder.treadsText.setText(treadCount);
		Resources res=context.getResources();
		//取顶踩状态判断是否被点过
		String digg = item.getVoteState();
		// "0" means no vote and enables both buttons. "1" (praise) or "2" (tread) turns the chosen
		// count green and disables both buttons, so each item takes one vote. Any other value,
		// including null, changes neither colours nor icons nor enabled state.
		if ("0".equals(digg)){
			holder.re1.setEnabled(true);
			holder.re2.setEnabled(true);
			holder.praisesText.setTextColor(context.getResources().getColor(R.color.black));
			holder.treadsText.setTextColor(context.getResources().getColor(R.color.black));
			if (isSetBack) {
				setActionIcon(holder.praiseImage,1);
				setActionIcon(holder.treadImage,6);
			}else {
				holder.praiseImage.setImageResource(R.drawable.praise0);
				holder.treadImage.setImageResource(R.drawable.tread0);
			}
		}else if ("1".equals(digg)){//点赞
			holder.praisesText.setTextColor(res.getColor(R.color.green));
			holder.treadsText.setTextColor(context.getResources().getColor(R.color.black));
			if (isSetBack) {
				setActionIcon(holder.praiseImage,2);
				setActionIcon(holder.treadImage,6);
			}else {
				holder.praiseImage.setImageResource(R.drawable.praise1);
				holder.treadImage.setImageResource(R.drawable.tread0);
			}
			holder.re1.setEnabled(false);
			holder.re2.setEnabled(false);
		}else if ("2".equals(digg)) {//拍砖
			holder.treadsText.setTextColor(res.getColor(R.color.green));
			holder.praisesText.setTextColor(context.getResources().getColor(R.color.black));
			if (isSetBack) {
				setActionIcon(holder.praiseImage,1);
				setActionIcon(holder.treadImage,7);
			}else {
				holder.praiseImage.setImageResource(R.drawable.praise0);
				holder.treadImage.setImageResource(R.drawable.tread1);
			}
			holder.re1.setEnabled(false);
			holder.re2.setEnabled(false);
		}
		// New listeners replace the old ones on every bind, so each click acts on the profile and
		// views bound most recently to that row.
		try {
			// 绑定顶按钮
			holder.re1.setOnClickListener(new DiggClickListener(itemId, 
					holder.praiseImage, holder.re1, holder.re2, holder.praisesText,pnum,item));
			// 绑定拍砖按钮
			holder.re2.setOnClickListener(new DiggClickListener(itemId, 
					holder.treadImage, holder.re1, holder.re2, holder.treadsText,tnum,item));
			//绑定分享按钮
			holder.shareImage.setOnClickListener(new DiggClickListener(item, img1Path));
			//收藏按钮
			holder.re4.setOnClickListener(new CollectClickListener(item,holder.collectImage));
			// 头像图标
			holder.avatarsView.setOnClickListener(new AvatarClickListener(item,img1Path));
			//Particular事件
			holder.smileLayout.setOnClickListener(new ParticularClickListener(item,img1Path));
			//加入评论按钮的控制
			holder.re3.setOnClickListener(new CommentClickListener(item,img1Path));
			holder.layout01.setOnClickListener(this);
		} catch (Exception e) {

		}

		return convertView;
	}
	
	
	//---------------------------------事件--------------------------------
	
	/**
	 * 图片区域点击事件
	 */
	public class ImageClickListener implements OnClickListener {
		/**
		 * The local file that is opened directly or passed to ParticularActivity as "Lpath".
		 */
		String path;//图片本地地址
		String clickType;
		UserProfile itemProfile;
		public ImageClickListener(String path,String clickType,UserProfile itemProfile) {
			this.path = path;
			this.clickType = clickType;
			this.itemProfile= itemProfile;
		}
		@Override
		public void onClick(View v) {
			//静态图在多项时跳转Particular
			if (clickType.equals("img")) {
				// In a list with more than one item, a static image opens the detail page. In a
				// single-item list, it opens the file in an image viewer when the picture flag is "1". A
				// GIF always opens the file directly.
				if (items.size() != 1) {
					//添加全局变量
					AppContext.article = itemProfile;
					// The selected profile goes to the next screen through the static
					// AppContext.article, not through the intent.
					String particularUrl =commentUrlPrefix + itemProfile.getSmileId() + commentUrlSuffix;
					Intent openIntent = new Intent(context,ParticularActivity.class);
					openIntent.putExtra("push", false);//设置是否是从推送打开PARTICULAR
					openIntent.putExtra("isSetBack", isSetBack);
					openIntent.putExtra("Lpath", path);//传入图片地址
					//传递Particular的地址
					openIntent.putExtra("particularUrl", particularUrl);
					context.startActivity(openIntent);
				}else {
					if ("1".equals(itemProfile.getPictureFlag())) {//全屏显示图片
						openImageFile(path);
					}
				}
			}else {
				openImageFile(path);
			}
		}
	}
	/**
	 * 头像图标点击事件
	 */
	public class AvatarClickListener implements OnClickListener {
		String imagePath;
		UserProfile itemProfile;
		public AvatarClickListener(UserProfile itemProfile,String imagePath) {
				this.imagePath = imagePath;
				this.itemProfile = itemProfile;
		}
		@Override
		public void onClick(View v) {
			// Other users' details open only when AppConfig.isLoggedIn is true. Otherwise, a toast
			// asks the user to log in.
			if (AppConfig.isLoggedIn) {
				Intent intent = new Intent(FrameAdapter.this.context,ShowMoreActivity.class);
				intent.putExtra("uid", itemProfile.getUserId());
				FrameAdapter.this.context.startActivity(intent);
			}else {
				showToast("要先登录才能查看别人的信息");
			}
		}
	}
	
	/**
	 * 条目的点击事件
	 */
	public class ParticularClickListener implements OnClickListener {
		String imagePath;
		UserProfile itemProfile;
		public ParticularClickListener(UserProfile itemProfile,String imagePath) {
				this.imagePath = imagePath;
				this.itemProfile = itemProfile;
		}
		@Override
		public void onClick(View v) {
			//多项时打开详情页，只有一项时全屏显示图片
			if (items.size() != 1) {
				//添加全局变量
				AppContext.article = itemProfile;
				String particularUrl =commentUrlPrefix + itemProfile.getSmileId() + commentUrlSuffix;
				Intent openIntent = new Intent(context,ParticularActivity.class);
				openIntent.putExtra("push", false);//设置是否是从推送打开PARTICULAR
				openIntent.putExtra("isSetBack", isSetBack);
				openIntent.putExtra("Lpath", imagePath);//传入图片地址
				//传递Particular的地址
				openIntent.putExtra("particularUrl", particularUrl);
				context.startActivity(openIntent);
			}else {
				if ("1".equals(itemProfile.getPictureFlag())) {//全屏显示图片
					openImageFile(imagePath);
				}
			}
		}
	}
	
	public class VideoPlayClickListener implements OnClickListener {
		String videoUrl;
		ImageView imgPlay;
		TextView timeText;
		public VideoPlayClickListener(String videoURL, ImageView imgPlay, TextView timeText) {
			this.videoUrl = videoURL;
			this.imgPlay = imgPlay;
			this.timeText = timeText;
		}

		@Override
		public void onClick(View view) {
			logFrame("ViewClick6:"+player.isPlaying());
			// Only stop() is called here. The next tap goes through playAudio, whose reset() makes
			// the stopped player usable again.
			if (player.isPlaying()) {
				//停止多媒体文件
				player.stop();
				imgPlay.setImageResource(R.drawable.play);
			} else {
				// The audio path is relative and gets the site host prepended; timeText and
				// imgPlay belong to the tapped row.
				playAudio("http://www.humor.example"+videoUrl,timeText,imgPlay);
			}
		}
	}
	
	/**
	 * Takes effect on the next getView; rows already on screen keep their icons until they are
	 * rebound.
	 */
	public void setSetBack(boolean isSetBack){
		this.isSetBack = isSetBack;
	}
	
	public void setTopBadge(boolean isTopBadge){
		this.showTopBadge = isTopBadge;
	}
	
	/**
	 * 评论按钮事件
	 */
	public class CommentClickListener implements OnClickListener {
		String imagePath;
		UserProfile itemProfile;
		
		public CommentClickListener(UserProfile itemProfile,String imagePath) {
				this.imagePath = imagePath;
				this.itemProfile = itemProfile;
		}
		@Override
		public void onClick(View v) {
			Intent intents = null;
			// When AppConfig.isLoggedIn is false, a toast is shown and LoginActivity opens instead.
			if (AppConfig.isLoggedIn) {
				//没有评论或只有一项时写评论，否则打开详情页
				if ((itemProfile.getCommentCount().equals("0"))||items.size() == 1) {//评论
					intents = new Intent(context,WriteCommentActivity.class);
					intents.putExtra("ID",itemProfile.getSmileId());
					intents.putExtra("Evaluates", itemProfile.getCommentCount());
				}else {//详情
					//添加全局变量
					AppContext.article = itemProfile;
					String particularUrl =commentUrlPrefix + itemProfile.getSmileId() + commentUrlSuffix;
					intents = new Intent(context,ParticularActivity.class);
					intents.putExtra("push", false);//设置是否是从推送打开PARTICULAR
					intents.putExtra("isSetBack", isSetBack);
					intents.putExtra("Lpath", imagePath);//传入图片地址
					//传递Particular的地址
					intents.putExtra("particularUrl", particularUrl);
				}
			}else {
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				intents = new Intent(context,LoginActivity.class);
			}
			// Each of the three branches assigns intents, so it is set before this call.
			context.startActivity(intents);
		}
	}
	/**
	 * 收藏按钮点击事件
	 */
	public class CollectClickListener implements OnClickListener {
		UserProfile itemProfile;
	    View sender;
		public CollectClickListener(UserProfile itemProfile,View sender) {
			this.itemProfile = itemProfile;
			this.sender = sender;
		}

		@Override
		public void onClick(View v) {
			dataStore.open();
			// The in-memory isCollected flag, not the database, decides between delete and insert.
			if (itemProfile.isCollected()) {//取消收藏
                // A return value above zero counts as a successful delete.
                if (dataStore.deleteCollect(itemProfile.getSmileId())> 0) {
                	Toast.makeText(context, "取消收藏！", Toast.LENGTH_SHORT).show();
                	itemProfile.setCollected(false);
					if (isSetBack) {
						setActionIcon((ImageView)sender,8);
					}else {
						((ImageView)sender).setImageResource(R.drawable.collect0);
					}
					//把图片和头像移回缓存目录
					if ("1".equals(itemProfile.getPictureFlag())) {
						String pictureUrl = itemProfile.getPictureUrl();
						String pictureFileName = TextUtils2
								.getFileName(pictureUrl);// 获得文件名
						// A .jpg source is stored locally as .png, matching getView's naming,
						// while a GIF keeps its name.
						if (pictureFileName.endsWith(".png")
								||pictureFileName.endsWith(".jpg")) {
							pictureFileName = pictureFileName.substring(0, pictureFileName.length() -4)+".png";
						}
						String userImgPath = "avatars"+itemProfile.getUserId()+".png";
						String useflmg = "avatars"+itemProfile.getUserId()+".png";
						// Moves the picture from the collect directory back to the cache and the
						// avatar back to hiddenAvatarDir, the paths getView uses for uncollected
						// items. Both moves happen only when the picture flag is "1".
						FileUtils.renameFile(new File(AppConfig.hiddenImageCollectDir
								+ pictureFileName),AppConfig.hiddenImageCacheDir+ pictureFileName);
						FileUtils.renameFile(new File(AppConfig.hiddenImageCollectDir
								+ useflmg),AppConfig.hiddenAvatarDir+ userImgPath);
					}
                } else {
                	// After a failed delete the profile is still marked uncollected and shows
                	// collect0, and message 40 goes to messageHandler.
                	itemProfile.setCollected(false);
                	((ImageView)sender).setImageResource(R.drawable.collect0);
                	Toast.makeText(context, "取消收藏失败～", Toast.LENGTH_SHORT).show();
                	messageHandler.sendEmptyMessage(40);
                }
			}else{//收藏
				// Every stored field of the profile is passed in this fixed order, and a result
				// above zero counts as success.
				if (dataStore.insertCollect(
						itemProfile.getSmileId(),
						itemProfile.getDisplayName(),
						itemProfile.getUserId(), 
						itemProfile.getTime(),
						itemProfile.getBirthday(),
						itemProfile.getTitle(),
						itemProfile.getContent(),
						itemProfile.getPictureFlag(),
						itemProfile.getPictureUrl(),
						itemProfile.getCompany(),
						itemProfile.getPraiseCount(),
						itemProfile.getTreadCount(),
						itemProfile.getVoteState(), 
						itemProfile.getCommentCount(), 
						itemProfile.getAudioFlag(),
						itemProfile.getAudioUrl(),
						itemProfile.getVideoFlag(),
						itemProfile.getVideoUrl()) > 0) {
			        showToast("收藏成功！");
                    itemProfile.setCollected(true);
					if (isSetBack) {
						setActionIcon((ImageView)sender,9);
					}else {
						((ImageView)sender).setImageResource(R.drawable.collect1);
					}
					//把图片和头像移到收藏目录
					if ("1".equals(itemProfile.getPictureFlag())) {
						String pictureUrl = itemProfile.getPictureUrl();
						String pictureFileName = TextUtils2
								.getFileName(pictureUrl);// 获得文件名
						if (pictureFileName.endsWith(".png")
								||pictureFileName.endsWith(".jpg")) {
							pictureFileName = pictureFileName.substring(0, pictureFileName.length() -4)+".png";
						}
						String userImgPath = "avatars"+itemProfile.getUserId()+".png";
						String useflmg = "avatars"+itemProfile.getUserId()+".png";
						FileUtils.renameFile(new File(AppConfig.hiddenImageCacheDir
								+ pictureFileName),AppConfig.hiddenImageCollectDir+ pictureFileName);
						FileUtils.renameFile(new File(AppConfig.hiddenAvatarDir
								+ useflmg),AppConfig.hiddenImageCollectDir+ userImgPath);
					}
				}else {
					// After a failed insert the profile is still marked collected and shows
					// collect1, and message 40 goes to messageHandler.
					itemProfile.setCollected(true);
					((ImageView)sender).setImageResource(R.drawable.collect1);
					Toast.makeText(context, "收藏失败～", Toast.LENGTH_SHORT).show();
					messageHandler.sendEmptyMessage(40);
				}
			}
			dataStore.close();
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 把ListView中的控件放进holder中
	 */
	class ViewHolder {
		LinearLayout smileLayout,adapterLayout,layout01;
		View avatarsView;
		ImageView collectImage,img1, topImage,specialImage,evaluateImage;
		TextView titleText, dayText,text1;
		RelativeLayout re1,re2,re4;
		RelativeLayout re3,videoRelative,audioRelative;
		ImageView praiseImage, treadImage;
		TextView praisesText, treadsText, evaluatesText;
		ImageView shareImage;
		
		RelativeLayout imgGifRelative,smileRelative;
		ImageView gifImage,longImage;
		ImageView videoImage,playImage;
		
		TextView timeText;
	}
	
	/**
	 * 顶、踩和分享按钮的监听器
	 */
	public class DiggClickListener implements OnClickListener {
				
		 UserProfile itemProfile;
         String itemId,imagePath;
         ImageView icon;
         RelativeLayout re1,re2;
         TextView countText; 
         int count;
         
         /**
          * Share-only form: itemId, icon, re1, re2 and countText stay null, so this instance fits
          * only the case for the share view id.
          */
         public DiggClickListener(UserProfile itemProfile,String imgPath){
        	 this.itemProfile = itemProfile;
        	 this.imagePath = imgPath;
         }
		 /**
		  * count is the number parsed at bind time. A click writes count + 1, so the shown value
		  * is one more than the row last bound.
		  */
		 public DiggClickListener(String itemId,ImageView icon,RelativeLayout re1,
				 RelativeLayout re2, TextView countText,int count,UserProfile itemProfile) {
				this.itemId = itemId;
				this.icon = icon;
				this.re1 = re1;
				this.re2 = re2;
				this.countText = countText;
				this.count = count;
				this.itemProfile = itemProfile;
			}
		 @Override
		 public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			//分享按钮
			case R.id.img_share:
				//分享SDK
				new ShareHelper(context, itemProfile, imagePath);
				break;
			//顶按钮
			case R.id.relative_re1:
				dataStore.open();
				// The vote state saved in the database gates the request. Only "0" lets the vote
				// go ahead, so a saved vote blocks another one even if the row's buttons are
				// enabled.
				String voteBeforePraise = dataStore.getPd(itemProfile.getSmileId());
				if("0".equals(voteBeforePraise))
				{
				// The database is updated before the request is sent, and the return value of
				// sendGetRequest is not used.
				dataStore.updatePd(itemProfile.getSmileId(), "1");
				// The praise and tread requests differ only in dotop: 1 here and 0 in the tread
				// case.
				String url="http://www.humor.example/e/public/digg/?classid=9&id="+
						itemId+"&dotop=1&doajax=1&ajaxarea=diggnum16706&version=1.2";
				httpClient.sendGetRequest(url);
				// With count 12, the profile count and the text both become "13". The vote state
				// becomes "1", so a later bind shows the voted look.
				itemProfile.setPraiseCount(new StringBuilder(String.valueOf(count+1)).toString());
				countText.setText(String.valueOf(count+1));
				itemProfile.setVoteState("1");
				re1.setEnabled(false);
				re2.setEnabled(false);
				if (isSetBack) {
					setActionIcon(icon,2);
				}else {
					icon.setImageResource(R.drawable.praise1);
				}
				countText.setTextColor(context.getResources().getColor(R.color.green));
				}
				// Reached whether or not a vote was made, so the database opened above is closed
				// either way.
				dataStore.close();
			break;
			//踩按钮
			case R.id.relative_re2:
				dataStore.open();
				String voteBeforeTread = dataStore.getPd(itemProfile.getSmileId());
				if("0".equals(voteBeforeTread))
				{
				dataStore.updatePd(itemProfile.getSmileId(), "2");
				String url="http://www.humor.example/e/public/digg/?classid=9&id="+
						itemId+"&dotop=0&doajax=1&ajaxarea=diggnum16706&version=1.2";
				httpClient.sendGetRequest(url);
				// The tread count, its text and the vote state "2" are written to the profile, so
				// a later bind shows the trodden look.
				itemProfile.setTreadCount(new StringBuilder(String.valueOf(count+1)).toString());
				countText.setText(String.valueOf(count+1));
				re1.setEnabled(false);
				re2.setEnabled(false);
				itemProfile.setVoteState("2");
				if (isSetBack) {
					setActionIcon(icon,7);
				}else {
					icon.setImageResource(R.drawable.tread1);
				}
				countText.setTextColor(context.getResources().getColor(R.color.green));
				}
				dataStore.close();
			break;
			}
		}
	}
	//下载视频缩略图的线程
	class DownloadThread extends Thread {
		String fileUrl;
		Handler msgHandler;

		public DownloadThread(String fileUrl, Handler handler) {
			this.fileUrl = fileUrl;
			this.msgHandler = handler;
		}

		@Override
		public void run() {
			VideoThumbnailUtils.loadVideoThumbnail(fileUrl, msgHandler);
			// The thread was built without a Runnable, so Thread.run here returns without doing
			// anything.
			super.run();
		}
	}
	
	/***
	 * 设置图标，没有就下载
	 * */
	private void setActionIcon(ImageView icon,int resId){
		String iconFile = AppConfig.hiddenImageSaveDir + AppConfig.specialImageNames.get(resId);
		File file = new File(iconFile);
		// A missing file only starts a download, and the icon keeps its current image until a
		// later bind.
		if (file.exists()) {
			Bitmap bm = FileUtils.loadBitmap(iconFile);
			// A file that exists but cannot be decoded is deleted, its URL is dropped from
			// downloadingUrls, and it is fetched again. The icon keeps its current image meanwhile.
			if (bm == null) {
				file.delete();
				for (int i = 0; i < AppConfig.downloadingUrls.size(); i++) {
					if (AppConfig.downloadingUrls.get(i).equals(AppConfig.specialImageUrls.get(resId))) {
						AppConfig.downloadingUrls.remove(i);
						break;
					}
				}
				fileDownloader.startDownload(AppConfig.specialImageUrls.get(resId), 
						AppConfig.hiddenImageSaveDir,AppConfig.specialImageNames.get(resId), messageHandler);
			}else {
				icon.setImageBitmap(bm);
			}
		}else {
			fileDownloader.startDownload(AppConfig.specialImageUrls.get(resId), 
					AppConfig.hiddenImageSaveDir,AppConfig.specialImageNames.get(resId), messageHandler);
		}
	}
	
	private void openImageFile(String filePath) {
		if (AppConfig.isSdCardMounted) {
			File file = new File(filePath);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "没有SD卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * reset() returns the player to its idle state, which is needed before a new data source can
	 * be set after an earlier play or stop. prepare() is synchronous, so a remote URL blocks the
	 * calling thread, the UI thread for clicks, until the player is ready.
	 */
	private void playAudio(String url,TextView timeText,ImageView playImage) {
		//每一次播放必须先把播放器重置
		player.reset();
		//设置音频流类型为音乐
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			player.setDataSource(context, Uri.parse(url));
			//加载音频文件
			player.prepare();
			//开始音频文件的播放
			player.start();
			playImage.setImageResource(R.drawable.pause);
			// A new PlaybackProgressThread starts for each successful play and gets the tapped
			// row's timeText.
			new PlaybackProgressThread(this, timeText).start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			timeText.setText("HTTP无响应");
			e.printStackTrace();
		}
	}
	
	private void logFrame(String strFrame) {
		MessageUtils.logInfo("FrameAdapter", strFrame);
	}

	private void showToast(String strFrame) {
		MessageUtils.showToast(context, strFrame, Toast.LENGTH_SHORT);
	}

}
