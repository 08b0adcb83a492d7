/*
 * Tests the app's web screens: the joke detail page, the ad browser, the review pages, the web
 * home and the my-items page. Rather than load real pages, each test calls the WebViewClient,
 * WebChromeClient or DownloadListener the activity installed, through Robolectric's ShadowWebView,
 * as a loaded page would. openJoke is the shared start for the detail tests: it loads joke 102 and
 * fires onPageFinished by hand, which enables the share button. Share targets record what they got
 * in Platform.SHARED, keyed by platform name. pullDown drives PullToRefreshBase panes. Several
 * views are read from static fields of DetailActivity and MainActivity, so they are read after the
 * activity is built.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.helper.PullToRefreshBase;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** J31–J36: the web screens, run through their own clients, bridges and handlers, called as the page would call them. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Before
	public void standIn() {
		site();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens joke 102 (one picture) as a page link would, and lets the page finish loading. */
	static DetailActivity openJoke() {
		String path = "http://www.jokesite.example/androidcache/detail.php?id=102";
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("path", path)).setup().get();
		// The URL passed in the "path" extra must be the one loaded into the WebView.
		assertEquals(path, shadowOf(DetailActivity.webView).getLastLoadedUrl());
		// Share stays off until the page has finished.
		assertFalse(DetailActivity.shareButton.isEnabled());
		// The shadow WebView runs no page, so the client's onPageFinished is called here with the
		// same URL.
		client(DetailActivity.webView).onPageFinished(DetailActivity.webView, path);
		await(() -> DetailActivity.shareButton.isEnabled());
		return a;
	}

	static WebViewClient client(WebView web) {
		// Returns the client the activity set on this WebView, so the calls that follow run the
		// app's own handling.
		return shadowOf(web).getWebViewClient();
	}

	/** J31: comment and profile links open those screens; share parses the page into title, text and pictures. */
	@Test
	public void jokePageOpensCommentProfileAndShare() {
		DetailActivity a = openJoke();
		client(DetailActivity.webView).shouldOverrideUrlLoading(DetailActivity.webView, "xxq:close"); // no arguments: nothing to do
		// The arguments inside the parentheses are passed on as the "dest" extra exactly as
		// written: "102,9,1".
		client(DetailActivity.webView).shouldOverrideUrlLoading(DetailActivity.webView, "xxq:sendcomment(102,9,1)");
		Intent comment = started(a);
		assertEquals(WriteCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("102,9,1", comment.getStringExtra("dest"));
		// The single argument becomes the "uid" extra of ShowMoreActivity.
		client(DetailActivity.webView).shouldOverrideUrlLoading(DetailActivity.webView, "xxq:showmore(2)");
		Intent profile = started(a);
		assertEquals(ShowMoreActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("uid"));

		// Share fills description, content, imageUrls and shareLink from the page before it shows
		// the dialog.
		a.findViewById(R.id.to_share).performClick();
		assertEquals("猫的早晨", a.description);
		assertEquals("起床第一件事：确认铲屎官还活着。", a.content);
		assertEquals("[http://www.jokesite.example/d/file/pic1.png]", a.imageUrls.toString());
		assertEquals("http://www.jokesite.example/share.php?id=102", a.shareLink);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && dialog.findViewById(R.id.img_weibo) != null);
	}

	/** J31: a page whose title has no separator (none on the page, or an italic word only in the text) shares it whole. */
	@Test
	public void pageWithoutSeparatorSharesItsWholeTitle() {
		DetailActivity a = openJoke();
		// Both variants keep the same title. One has plain content, the other an italic word in
		// the content, and the description must be the whole title either time.
		for (String italic : new String[] { "", "<i>真的</i>" }) {
			a.htmlSource = "<div class=\"joke\"><div class=\"title\">猫的早晨</div><div id=\"content\">起床" + italic + "</div></div>";
			a.findViewById(R.id.to_share).performClick();
			assertEquals("猫的早晨", a.description);
		}
	}

	/** J32: each target gets the joke; download saves the picture (as BatchDownloadThread names it); copy fills the clipboard. */
	@Test
	public void shareDialogReachesEachTarget() {
		DetailActivity a = openJoke();
		File saved = new File(Environment.getExternalStorageDirectory(), "xiaobuqi/imagedownload/id=1020.png");
		// Deleted first, so the first download must create it. The folder is made because the test
		// doesn't run the app's start.
		saved.delete();
		saved.getParentFile().mkdirs(); // as the app's start makes its folders
		for (String name : new String[] { QQ.NAME, Wechat.NAME, WechatMoments.NAME }) ShareSDK.getPlatform(a, name).authorize();
		// Cleared so that only this test's shares are found.
		Platform.SHARED.clear();
		a.findViewById(R.id.to_share).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String text = "起床第一件事：确认铲屎官还活着。", pic = "http://www.jokesite.example/d/file/pic1.png";

		dialog.findViewById(R.id.img_download).performClick();
		// The download is done only when both the success toast has shown and the file exists.
		await(() -> "图片下载成功！请在【设置-我的图片】中查看".equals(ShadowToast.getTextOfLatestToast()) && saved.exists());
		assertTrue(saved.delete()); // Sina fetches it again itself
		dialog.findViewById(R.id.img_weibo).performClick();
		await(() -> Platform.SHARED.containsKey(SinaWeibo.NAME));
		assertEquals(text + "@开心果微博 图片分享", Platform.SHARED.get(SinaWeibo.NAME).text);
		assertEquals(saved.getPath(), Platform.SHARED.get(SinaWeibo.NAME).imagePath);
		assertTrue(saved.exists());
		dialog.findViewById(R.id.img_sms).performClick();
		// SMS starts an activity whose sms_body is the text with the site's signature.
		// ShortMessage then also records the picture path.
		assertEquals(text + "@笑不起-www.smile.example", shadowOf(a).getNextStartedActivity().getStringExtra("sms_body"));
		await(() -> Platform.SHARED.containsKey(ShortMessage.NAME));
		assertEquals(saved.getPath(), Platform.SHARED.get(ShortMessage.NAME).imagePath);
		// A second download, with the file already there, shows the already-exists toast instead.
		dialog.findViewById(R.id.img_download).performClick();
		await(() -> "图片已存在".equals(ShadowToast.getTextOfLatestToast()));

		dialog.findViewById(R.id.img_qq).performClick();
		assertEquals(text, Platform.SHARED.get(QQ.NAME).text);
		// The QQ title link is the share link with &type=qq appended.
		assertEquals(a.shareLink + "&type=qq", Platform.SHARED.get(QQ.NAME).titleUrl);
		dialog.findViewById(R.id.img_qqweibo).performClick();
		assertEquals(pic, Platform.SHARED.get(TencentWeibo.NAME).imageUrl);
		dialog.findViewById(R.id.img_renren).performClick();
		assertEquals("猫的早晨", Platform.SHARED.get(Renren.NAME).title);
		// Each WeChat click opens a chooser: item 0 shares to Wechat and item 1 to WechatMoments,
		// as the two assertions below read.
		for (int item = 0; item < 2; item++) {
			dialog.findViewById(R.id.img_wechat).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		}
		assertEquals(text + "@笑不起图片分享", Platform.SHARED.get(Wechat.NAME).text);
		assertEquals(pic, Platform.SHARED.get(WechatMoments.NAME).imageUrl);
		dialog.findViewById(R.id.img_copy).performClick();
		// The copied text has a space before the @ signature, unlike the SMS body.
		assertEquals(text + " @笑不起-www.smile.example",
				((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Off Wi-Fi an uncached picture isn't fetched for SMS, and the page is usable again.
		assertTrue(saved.delete());
		// The Wi-Fi flag is static, so it is saved, cleared only for this click, and restored
		// before the assertions.
		boolean wifi = AppConfig.isWifiConnected;
		AppConfig.isWifiConnected = false;
		dialog.findViewById(R.id.img_sms).performClick();
		AppConfig.isWifiConnected = wifi;
		assertEquals("仅支持WIFI环境下分享彩信~", ShadowToast.getTextOfLatestToast());
		// After the refusal, the share button is enabled again and the progress bar hidden.
		assertTrue(DetailActivity.shareButton.isEnabled());
		assertEquals(View.GONE, DetailActivity.progressBar.getVisibility());
	}

	/** J33: home, back, forward and refresh, also on a screen with no page loaded; a failed page shows error.html, whose refresh steps back; an APK link downloads. */
	@Test
	public void browserNavigatesAndDownloadsApk() {
		String home = "http://www.jokes.example/androidcache/index.html", next = "http://www.jokes.example/androidcache/detail.php?id=101";
		// Without an "adpath" extra nothing loads. Back and forward then do nothing, and only
		// refresh reaches the WebView, once.
		AdActivity blank = Robolectric.buildActivity(AdActivity.class).setup().get(); // no page to show: nothing has loaded
		for (int id : new int[] { R.id.ibt_ad_bottom_back, R.id.ibt_ad_bottom_forward, R.id.ibt_ad_bottom_refresh })
			blank.findViewById(id).performClick();
		assertEquals(1, shadowOf(blank.webView).getReloadInvocations());

		AdActivity a = Robolectric.buildActivity(AdActivity.class, new Intent().putExtra("adpath", home)).setup().get();
		ShadowWebView web = shadowOf(a.webView);
		// The shadow keeps no history by itself, so each page the test treats as shown is pushed
		// by hand.
		web.pushEntryToHistory(home); // each page the WebView shows enters its history
		client(a.webView).shouldOverrideUrlLoading(a.webView, next);
		web.pushEntryToHistory(next);
		// The link went through shouldOverrideUrlLoading and into history, so it is the current
		// page.
		assertEquals(next, a.webView.getOriginalUrl());
		a.findViewById(R.id.ibt_ad_bottom_back).performClick();
		assertEquals(home, a.webView.getOriginalUrl());
		a.findViewById(R.id.ibt_ad_bottom_forward).performClick();
		assertEquals(next, a.webView.getOriginalUrl());
		a.findViewById(R.id.ibt_ad_bottom_refresh).performClick();
		assertEquals(1, web.getReloadInvocations());
		// On the error, the client loads error.html. Pushing the last loaded URL makes that page
		// the current history entry.
		client(a.webView).onReceivedError(a.webView, -2, "offline", next);
		web.pushEntryToHistory(web.getLastLoadedUrl());
		assertEquals("file:///android_asset/error.html", a.webView.getOriginalUrl());
		// Refresh on the error page steps back to the page that failed instead of reloading
		// error.html.
		a.findViewById(R.id.ibt_ad_bottom_refresh).performClick();
		assertEquals(next, a.webView.getOriginalUrl());
		// Home loads the start URL again and clears the history.
		a.findViewById(R.id.ibt_ad_bottom_home).performClick();
		assertEquals(home, a.webView.getOriginalUrl());
		assertTrue(web.wasClearHistoryCalled());

		// The APK is deleted first, so a non-zero length can only come from this download.
		File apk = new File(AppConfig.rapkDir, "smile-15.apk");
		apk.delete();
		// The download listener is called with an APK MIME type. The test then waits until the
		// file in AppConfig.rapkDir has content.
		web.getDownloadListener().onDownloadStart("http://www.update.example/download/smile-15.apk", "", "", "application/vnd.android.package-archive", 0);
		await(() -> apk.length() > 0);
	}

	/** J34: the rules show once, then the review page, whose alert("code,text") shows the verdict. */
	@Test
	public void rulesOnceThenReviewVerdicts() {
		CheckRuleActivity rules = Robolectric.buildActivity(CheckRuleActivity.class).setup().get();
		// Reading the rules starts CheckActivity. Home's check item then also goes straight to
		// CheckActivity, so the rules show once.
		rules.findViewById(R.id.readrule).performClick();
		Intent check = shadowOf(rules).getNextStartedActivity();
		assertEquals(CheckActivity.class.getName(), check.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.layout_menu_check).performClick();
		assertEquals(CheckActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		CheckActivity a = Robolectric.buildActivity(CheckActivity.class, check).setup().get();
		// The review screen loads the fixed check page.
		assertEquals("http://www.jokesite.example/android/check/check.html", shadowOf(a.webView).getLastLoadedUrl());
		// The alert text is "code,text". Only the part after the comma, "不好笑", goes into the
		// verdict dialog. The JsResult's receiver does nothing.
		shadowOf(a.webView).getWebChromeClient().onJsAlert(a.webView, "", "1,不好笑", new JsResult(r -> {}));
		// Idles the main looper so the dialog is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog verdict = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("不好笑", ((TextView) verdict.findViewById(R.id.alert_message)).getText().toString());
	}

	/** Pulls a web pane down from its top: the page takes the touches, so the pane intercepts the pull and then handles it. */
	static void pullDown(PullToRefreshBase<?> pane) {
		long t = SystemClock.uptimeMillis();
		// All four events share one time. The down at y 10 and the move to y 200 go to
		// onInterceptTouchEvent, so the pane takes the gesture from the page.
		pane.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pane.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 200, 0));
		// With the gesture intercepted, the rest goes to onTouchEvent: a move to y 400 and the
		// release there.
		pane.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
		pane.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** J35: the panes load, the menu slides and opens screens, categories reload both tabs, pull to refresh reloads, xxq: links. */
	@Test
	public void webHomeMenuPanesRefreshAndLinks() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		String jokes = "http://www.smile.example/android/jokes.php?type=";
		// The left pane starts on the jokes URL. The right pane's hot list is checked after moving
		// to page 2.
		assertTrue(shadowOf(MainActivity.leftWebView).getLastLoadedUrl().startsWith(jokes));
		a.mainViewPager.setCurrentItem(2);
		assertTrue(shadowOf(MainActivity.rightWebView).getLastLoadedUrl().contains("type=hot"));

		SlideMenu menu = a.findViewById(R.id.slide_menu);
		// The menu button slides the menu open (off the right page) and shows the close button.
		a.findViewById(R.id.to_menu).performClick();
		assertFalse(menu.isOnRightPage());
		assertTrue(MainActivity.leftCloseButton.isShown());
		// A menu item opens its screen and slides the menu back to the right page.
		a.findViewById(R.id.layout_menu_chuanyue).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isOnRightPage());
		// Each row pairs a menu id with a letter naming its tab: 'h' gives "hot", 'j' gives
		// "jing".
		for (int[] row : new int[][] { { R.id.layout_menu_hot, 'h' }, { R.id.layout_menu_jinghua, 'j' } }) {
			a.findViewById(row[0]).performClick();
			String tab = row[1] == 'h' ? "hot" : "jing";
			assertTrue(shadowOf(MainActivity.secondLeftWebView).getLastLoadedUrl().startsWith(jokes + tab));
			a.doubleViewPager.setCurrentItem(1);
			// The second right pane asks for the same tab with "_all", for example "type=hot_all".
			assertTrue(shadowOf(MainActivity.secondRightWebView).getLastLoadedUrl().contains("type=" + tab + "_all"));
		}

		a.findViewById(R.id.layout_menu_main).performClick();
		// Progress 100 marks the left page as loaded.
		shadowOf(MainActivity.leftWebView).getWebChromeClient().onProgressChanged(MainActivity.leftWebView, 100);
		// The page is swapped for about:blank, so the jokes URL that follows can come only from
		// the pull.
		MainActivity.leftWebView.loadUrl("about:blank");
		pullDown((PullToRefreshBase<?>) a.leftPage.findViewById(R.id.main_webview_left));
		assertTrue(shadowOf(MainActivity.leftWebView).getLastLoadedUrl().contains("/android/jokes.php?type="));

		// xxq:open(url) starts DetailActivity with the URL inside the parentheses as its "path"
		// extra.
		client(MainActivity.leftWebView).shouldOverrideUrlLoading(MainActivity.leftWebView, "xxq:open(http://www.jokesite.example/androidcache/detail.php?id=101)");
		Intent open = started(a);
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://www.jokesite.example/androidcache/detail.php?id=101", open.getStringExtra("path"));
		// One back press shows the press-again toast rather than leaving.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	/** J36: edit, delete, select all and invert call the page's scripts. */
	@Test
	public void myItemsEditDeleteSelectAllInvert() {
		String path = "http://www.jokes.example/androidcache/mycollect.php?uid=1";
		MyItemsActivity a = Robolectric.buildActivity(MyItemsActivity.class,
				new Intent().putExtra("title", "我的收藏").putExtra("path", path).putExtra("nowwebview", 1)).setup().get();
		assertEquals(path, shadowOf(a.webView).getLastLoadedUrl());
		// Buttons and scripts are matched by index. Each click must load "javascript:" plus its
		// script, for example "javascript:selectAll()".
		int[] buttons = { R.id.ibt_edit, R.id.ibt_selectorall, R.id.ibt_selectoranother, R.id.ibt_delete };
		String[] scripts = { "showDelete()", "selectAll()", "unSelect()", "doDelete()" };
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(a.findViewById(buttons[i]).isShown());
			a.findViewById(buttons[i]).performClick();
			assertEquals("javascript:" + scripts[i], shadowOf(a.webView).getLastLoadedUrl());
		}
		// After the delete step, the edit bar is no longer shown.
		assertFalse(a.findViewById(R.id.edit_function).isShown());
		// With a page to go back to, both halves of the back key are sent. The WebView steps back
		// once, and the activity keeps running.
		shadowOf(a.webView).setCanGoBack(true); // a page opened from the list: back steps back to the list, the screen stays
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
		assertFalse(a.isFinishing());

		// a page that failed to load is reloaded by a pull, as the list of the user logged in
		logIn("xiaoming@jokes.example", "123456");
		// After the load error and progress 100, the pull reloads. It loads the logged-in user's
		// page for uid 1 with AppConfig.versionQueryAmp appended, not the path the screen opened
		// with.
		client(a.webView).onReceivedError(a.webView, -2, "", path);
		shadowOf(a.webView).getWebChromeClient().onProgressChanged(a.webView, 100);
		pullDown((PullToRefreshBase<?>) a.findViewById(R.id.items_webview));
		assertEquals("http://www.humor.example/user/home.php?action=0&uid=1" + AppConfig.versionQueryAmp, shadowOf(a.webView).getLastLoadedUrl());
	}
}
