/*
 * Holds the app's process-wide mutable state as public static fields: login and profile values, UI
 * and network flags, drafts, paging and list state, and fixed storage paths. Other classes read
 * and write these fields directly, with no locking here. For example, DatabaseManager keeps its
 * open count in dbOpenCount under its own class lock. The path constants are built once, when the
 * class initializes, from the external storage directory. isSdCardMounted is likewise a snapshot
 * taken then, unlike StorageUtil.isSdCardMounted, which asks again on each call.
 */
package com.talmelin.smile.framework;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态配置
 * 
 */
public class AppConfig {

	/** 登录状态 **/
	public static boolean isLoggedIn = false;
	/**
	 * One-shot flag: Setting.saveBoolSettings records CachesTime while it is set, then clears it;
	 * WriteCommentActivity resets it.
	 */
	public static boolean recordCachesTime = false;
	/** 图片加载选项 **/
	public static boolean isPicLoading = true;
	/** 夜班模式 **/
	public static boolean isNightMode = false;
	/** 通知选项 **/
	public static boolean isNotice = false;
	/** 文字模式 **/
	public static boolean isWordMode = false;
	/** 网络连接状态 **/
	public static boolean isNetworkConnected = true;
	/** WiFi连接状态 **/
	public static boolean isWifiConnected = false;
	/** 第一次运行程序 **/
	public static boolean isFirstRun = false;
	/** 正在刷新 **/
	public static boolean isRefreshing = false;
	/** 最近一次请求的HTTP状态码 **/
	public static int lastStatusCode = 0;
	/** 是否启用缓存 **/
	public static boolean isCacheEnabled = true;
	/** 是否启用预加载 **/
	public static boolean isPreloadEnabled = true;
	/** 是否显示提示 **/
	public static boolean isShowTips = true;
	/** 版本名 **/
	public static String versionName = "";
	/** 首页标识符 **/
	public static String defaultTab = "index";// 首页标识符
	/** 热门Tab名称 **/
	public static String hotTabName = "hot";

	/** 默认每页显示16条文章列表 **/
	public static int pageSize = 16;
	/** 当前访问的URL——刷新用 **/
	public static String currentUrl = null;
	/** 登录用户名 **/
	public static String userName = "";
	/** 登录密码 **/
	public static String userPassword = "";
	/** 当前文章头像地址 **/
	public static String avatarUrl = "";
	/** 当前手机号 **/
	public static String phone = "";
	/** 当前邮箱 **/
	public static String email = "";

	/** 当前是否暂停 **/
	public static boolean isPaused = false;
	/** 推送选项 **/
	public static boolean isPushEnabled = true;

	/** 第三方账号昵称 **/
	public static String anotherName = "";
	/** 第三方账号id **/
	public static String anotherId = "";
	/** 第三方账号头像 **/
	public static String anotherIcon = "";
	/** 第三方账号类型 **/
	public static String anotherType = "";

	/**
	 * Static fields initialize in textual order, so both arrays get length 16 from pageSize.
	 * Changing pageSize later does not resize them.
	 */
	public static String[] labelNames = new String[pageSize];
	public static String[] labelUris = new String[pageSize];
	/** 状态栏高度 **/
	public static int statusBarHeight;
	public static int maxLabelCount = 2000;
	public static boolean reloadLabels = false;
	/** 正在下载的地址 **/
	public static List<String> downloadingUrls = new ArrayList<String>();
	/**
	 * Both coordinates read 0.0 until something assigns them, so a 0.0 pair cannot be told apart
	 * from an unset location.
	 */
	public static double longitude;
	public static double latitude;
	/** 清除缓存的时间（秒） **/
	public static double cachesTime;
	/**
	 * Reads 0.0f until assigned, so callers that divide or scale by it need it set first.
	 */
	public static float scaleFactor;

	/** 存储卡根目录 **/
	public static final String externalStorageRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/** 存储卡是否安装 **/
	public static final boolean isSdCardMounted = Environment
			.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	/** 应用根目录 **/
	public static final String appRootDir = externalStorageRoot
			+ "/xiaobuqi/";
	/** 录音文件存放目录 **/
	public static final String recordingDir = externalStorageRoot
			+ "/xiaobuqi/recording/";
	/** 新安装应用目录 **/
	public static final String rapkDir = externalStorageRoot
			+ "/xiaobuqi/rapk/";
	/** 广告下载目录 **/
	public static final String advapkDir = externalStorageRoot
			+ "/xiaobuqi/advapk/";
	/** 下载目录 **/
	public static final String downloadDir = externalStorageRoot
			+ "/xiaobuqi/download/";
	/** 话题列表目录 **/
	public static final String topicDir = externalStorageRoot
			+ "/xiaobuqi/topic/";
	/** 图片缓存目录 **/
	public static final String hiddenImageCacheDir = externalStorageRoot
			+ "/xiaobuqi/.img_cache/";
	/** 图片缓存目录 **/
	public static final String imageCacheDir = externalStorageRoot
			+ "/xiaobuqi/img_cache/";
	/** 隐藏头像缓存目录 **/
	public static final String hiddenAvatarDir = externalStorageRoot
			+ "/xiaobuqi/.img_avatars/";
	/** 头像缓存目录 **/
	public static final String avatarDir = externalStorageRoot
			+ "/xiaobuqi/img_avatars/";
	/** 默认图片保存目录_隐藏 **/
	public static final String hiddenImageSaveDir = externalStorageRoot
			+ "/xiaobuqi/.imgSave/";
	/** 默认图片保存目录 **/
	public static final String imageSaveDir = externalStorageRoot
			+ "/xiaobuqi/imgSave/";
	/** 收藏图片保存目录_隐藏 **/
	public static final String hiddenImageCollectDir = externalStorageRoot
			+ "/xiaobuqi/.imgCollect/";
	/** 收藏图片保存目录 **/
	public static final String imageCollectDir = externalStorageRoot
			+ "/xiaobuqi/imgCollect/";
	/** 视频图片保存目录_隐藏 **/
	public static final String hiddenVideoDir = externalStorageRoot
			+ "/xiaobuqi/.imgVideo/";
	/** 检查更新 **/
	public static boolean isUpdateCheckEnabled = true;
	/** 更新目录 **/
	public static final String updateDir = externalStorageRoot
			+ "/xiaobuqi/updata/";
	/** 隐藏图片保存目录 **/
	public static final String hiddenImageDir = externalStorageRoot
			+ "/xiaobuqi/.image/";
	/** 图片保存目录 **/
	public static final String imageDir = externalStorageRoot
			+ "/xiaobuqi/image/";
	/** 个人中心使用自定义背景 **/
	public static boolean isFaceBackground = false;
	/** 我的内容当前页 **/
	public static int itemsPage = 0;
	/** 当前选择图片 浏览用 **/
	public static String currentImagePath = "";
	/** 图片下载目录 **/
	public static final String imageDownloadDir = externalStorageRoot
			+ "/xiaobuqi/imagedownload/";

	/** 话题评论草稿 **/
	public static String topicCommentDraft = "";
	/** 最近发表的话题评论id **/
	public static String lastCommentId = "";

	/**
	 * The section (1 newest, 2 best, 3 pictures, 4 hot) and the page in it start at 1, not 0.
	 */
	public static int currentPage = 1;

	public static int currentSection = 1;

	/**
	 * null until assigned, unlike most of the String fields here, which start as "".
	 */
	public static String activityToClose;
	public static boolean isCommentPosted = false;
	/** 刚发表的音频评论文件名（WriteCommentActivity） **/
	public static String postedAudioName = "";
	// 版本号
	public static String versionQueryAmp = "&version=1.3";
	/**
	 * Same parameter as the "&" form above, but starting a query string. Use this one on a URL
	 * with no "?" yet, and the other to append to one that has it.
	 */
	public static String versionQuery = "?version=1.3";
	public static String themeName;
	/**
	 * Ends with "page=", so callers append the page number. Appending 2 requests the second page.
	 */
	public static String themeUrl = "http://www.jokesite.example/android/index.php?action=20140728&type=new&row=8&page=";

	public static boolean isMyItemsOpen = false;

	public static boolean hasSubscriptions = false;

	public static boolean isRefreshingList = false;

	public static int tagCount;

	public static long lastSyncTime = 0;

	public static int downloadedCount = 0;
	public static int uploadedCount = 0;
	public static boolean isSyncing = false;
	/**
	 * Counts DatabaseManager.open() calls not yet matched by close(). The shared database handle
	 * stays open only while this is above 0.
	 */
	public static int dbOpenCount = 0;

	// 游戏开始----------------------------------------------------------
	public static boolean isStartEnabled = true;
	/**
	 * Starts true, so the restriction it names applies by default.
	 */
	public static boolean isWifiOnly = true;

	// 草稿----------------------------------------------------------
	public static String topicTitleDraft = "";
	/**
	 * The drafts start as "" rather than null, so they can be read or compared before anything is
	 * saved.
	 */
	public static String topicContentDraft = "";
	public static String smileTitleDraft = "";
	public static String smileContentDraft = "";
	public static boolean isSoundOn = true;

	// 用户等级----------------------------------------------------------
	public static String level = "";

		public static int experience = 0;
	/**
	 * Experience and coins read 0 or "" until a login reply is stored.
	 */
	public static int experienceNeeded = 0;

		public static String coin = "";
	/**
	 * The server's user id, "" until a login reply is stored.
	 */
	public static String uid = "";
	/**
	 * Like uid, these read "" until assigned.
	 */
	public static String osVersion = "";
	public static String shareId = "";

	// 图片相关----------------------------------------------------------
	public static String lastSearchQuery = "";

	/**
	 * Static lists live for the whole process, so their contents carry over between screens until
	 * someone clears them.
	 */
	public static ArrayList<String> selectedImages = new ArrayList<String>();
	public static ArrayList<String> slabelNames = new ArrayList<String>();
	public static ArrayList<String> slabelIds = new ArrayList<String>();

	/** 图片保存目录 **/
	public static final String hiddenImage2Dir = externalStorageRoot
			+ "/xiaobuqi/.image2/";
	/** 图片保存目录 **/
	public static final String image2Dir = externalStorageRoot
			+ "/xiaobuqi/image2/";
	public static List<String> tabTitles = new ArrayList<String>();
	public static List<String> tabUrls = new ArrayList<String>();
	public static List<String> categoryNames = new ArrayList<String>();
	public static List<String> categoryIds = new ArrayList<String>();
	public static List<String> favoriteTopics = new ArrayList<String>();
	/**
	 * false until some loader sets it; nothing here resets it.
	 */
	public static boolean isDataLoaded = false;

	/** 屏幕宽度、高度（像素） **/
	public static int screenWidth;
	/**
	 * These fields have no initializer, so they read null, 0 or false until assigned.
	 */
	public static String postedCommentCount;
	public static String commentedJokeId;
	public static int slabelCount;
	public static boolean isReady;
	/**
	 * Unlike the other lists in this class, the two special-image lists start null, so a list must
	 * be assigned before add or size is called.
	 */
	public static List<String> specialImageUrls;
	public static List<String> specialImageNames;
	/**
	 * Pairs with screenWidth. Both read 0 until the screen size is stored.
	 */
	public static int screenHeight;

}
