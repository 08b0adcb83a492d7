package com.talmelin.smile.framework;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态配置
 * 
 */
public class AppConfig {

	/** 调试选项 **/
	public static boolean isDebug = false;
	/**
	 * One-shot flag: Setting.saveBoolSettings records CachesTime while it is set, then clears it;
	 * WriteCommentActivity resets it. Not the login state, which is isDebug.
	 */
	public static boolean isLoggedIn = false;
	/** 音效选项 **/
	public static boolean isSoundEnabled = true;
	/** 夜班模式 **/
	public static boolean isNightMode = false;
	/** 更新选项 **/
	public static boolean isUpdating = false;
	/** 网络连接状态 **/
	public static boolean isNetworkAvailable = false;
	/** 默认列表模式：自动或手动 **/
	public static boolean isAutoPlay = true;
	/** 震动选项 **/
	public static boolean isVibrate = false;
	/** 第一次运行程序 **/
	public static boolean isFirstRun = false;
	/** 正在刷新 **/
	public static boolean isRefreshing = false;
	/** 未读取(站内信)数量 **/
	public static int unreadCount = 0;
	/** 是否启用缓存 **/
	public static boolean isCacheEnabled = true;
	/** 是否启用预加载 **/
	public static boolean isPreloadEnabled = true;
	/** 是否显示提示 **/
	public static boolean isShowTips = true;
	/** 当前用户标识 **/
	public static String userId = "";
	/** 首页标识符 **/
	public static String defaultTab = "index";// 首页标识符
	/** 热门Tab名称 **/
	public static String hotTabName = "hot";

	/** 默认每页显示16条文章列表 **/
	public static int pageSize = 16;
	/** 当前访问的URL——刷新用 **/
	public static String currentUrl = null;
	/** 当前文章标题 **/
	public static String title = "";
	/** 当前文章内容 **/
	public static String content = "";
	/** 当前文章头像地址 **/
	public static String avatarUrl = "";
	/** 当前手机号 **/
	public static String phone = "";
	/** 当前邮箱 **/
	public static String email = "";

	/** 当前是否暂停 **/
	public static boolean isPaused = false;
	/** 当前是否在线 **/
	public static boolean isOnline = true;

	/** 当前分享文章标题 **/
	public static String shareTitle = "";
	/** 当前分享文章内容 **/
	public static String shareText = "";
	/** 当前分享文章地址 **/
	public static String shareUrl = "";
	/** 当前分享图片地址 **/
	public static String shareImagePath = "";

	/**
	 * Both arrays are sized from pageSize when the class loads (16). Changing pageSize later does
	 * not resize them.
	 */
	public static String[] imageUrls = new String[pageSize];
	public static String[] thumbUrls = new String[pageSize];
	public static int selectedIndex;
	public static int maxCacheSize = 2000;
	public static boolean isUploading = false;
	/** 搜索历史 **/
	public static List<String> searchHistory = new ArrayList<String>();
	/**
	 * Location fields read 0.0 until a fix is assigned.
	 */
	public static double longitude;
	public static double latitude;
	public static double distanceKm;
	/**
	 * Defaults to 0 until assigned. Dividing by it before then gives infinity, not an exception.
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
	/** 显示广告 **/
	public static boolean isAdEnabled = true;
	/** 更新目录 **/
	public static final String updateDir = externalStorageRoot
			+ "/xiaobuqi/updata/";
	/** 隐藏图片保存目录 **/
	public static final String hiddenImageDir = externalStorageRoot
			+ "/xiaobuqi/.image/";
	/** 图片保存目录 **/
	public static final String imageDir = externalStorageRoot
			+ "/xiaobuqi/image/";
	/** 当前图片已加载**/
	public static boolean isImageLoaded = false;
	/** 当前页包含图片的数量 **/
	public static int imageCount = 0;
	/** 当前选择图片 浏览用 **/
	public static String currentImagePath = "";
	/** 图片下载目录 **/
	public static final String imageDownloadDir = externalStorageRoot
			+ "/xiaobuqi/imagedownload/";

	/** 下载文件：长按打开、预览等 **/
	public static String pendingFilePath = "";
	/** 错误代码 **/
	public static String lastError = "";

	/**
	 * Column and row counts start at 1, not 0.
	 */
	public static int columnCount = 1;

	public static int rowCount = 1;

	/**
	 * Null until assigned, unlike the string fields initialised to "".
	 */
	public static String lastUserName;
	public static boolean isPlaying = false;
	/** 刚发表的音频评论文件名（WriteCommentActivity） **/
	public static String currentTab = "";
	// 版本号
	public static String versionQueryAmp = "&version=1.3";
	/**
	 * This form starts with "?" for URLs without a query string. versionQueryAmp starts with "&"
	 * for appending to an existing query. Keep both version values equal.
	 */
	public static String versionQuery = "?version=1.3";
	public static String lastUrl;
	/**
	 * Ends in "page=", so the caller appends the page number directly.
	 */
	public static String newListUrlPrefix = "http://www.jokesite.example/android/index.php?action=20140728&type=new&row=8&page=";

	public static boolean isLoadingMore = false;

	public static boolean isSearching = false;

	public static boolean isRefreshingList = false;

	public static int viewMode;

	public static long lastSyncTime = 0;

	public static int downloadedCount = 0;
	public static int uploadedCount = 0;
	public static boolean isSyncing = false;
	/**
	 * Reference count owned by DatabaseManager.open()/close(). The shared database is open only
	 * while it is above zero. Do not write it anywhere else.
	 */
	public static int dbOpenCount = 0;

	// 地理定位----------------------------------------------------------
	public static boolean isLocationEnabled = true;
	/**
	 * Defaults to true, so Wi-Fi-only is in force until changed.
	 */
	public static boolean isWifiOnly = true;

	// 文件操作----------------------------------------------------------
	public static String lastPhotoPath = "";
	public static String cameraOutputPath = "";
	public static String videoPath = "";
	public static String audioPath = "";
	public static boolean isRecordingEnabled = true;

	// 分享功能----------------------------------------------------------
	public static String shareChannel = "";

	// 屏幕信息----------------------------------------------------------
	public static int screenWidth = 0;
	/**
	 * Screen size reads 0 until measured and assigned, so guard divisions by it.
	 */
	public static int screenHeight = 0;

	// 设备信息----------------------------------------------------------
	public static String deviceId = "";
	/**
	 * Device fields stay empty strings until filled in at runtime.
	 */
	public static String deviceModel = "";
	public static String osVersion = "";
	public static String appVersion = "";

	// 图片相关----------------------------------------------------------
	public static String lastSearchQuery = "";

	/**
	 * Process-wide mutable lists. Every screen that touches them shares the same instance.
	 */
	public static ArrayList<String> selectedImages = new ArrayList<String>();
	public static ArrayList<String> recentImages = new ArrayList<String>();
	public static ArrayList<String> favoriteImages = new ArrayList<String>();

	/** 图片保存目录 **/
	public static final String hiddenImage2Dir = externalStorageRoot
			+ "/xiaobuqi/.image2/";
	/** 图片保存目录 **/
	public static final String image2Dir = externalStorageRoot
			+ "/xiaobuqi/image2/";
	/**
	 * Tab titles and URLs are separate lists, so entries must stay at matching indexes.
	 */
	public static List<String> tabTitles = new ArrayList<String>();
	public static List<String> tabUrls = new ArrayList<String>();
	public static List<String> categoryNames = new ArrayList<String>();
	public static List<String> categoryIds = new ArrayList<String>();
	public static List<String> favoriteTopics = new ArrayList<String>();
	public static boolean isDataLoaded = false;

	public static int loadingCount;
	public static String cacheKey;
	public static String lastUserId;
	public static int pageNumber;
	public static boolean isReady;
	/**
	 * Unlike the other lists, these are null until assigned.
	 */
	public static List<String> pendingUploads;
	public static List<String> pendingDownloads;
	public static int retryCount;

}
