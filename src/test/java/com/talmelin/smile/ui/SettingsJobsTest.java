/*
 * Exercises SettingActivity and the screens near it against a site from AccountSteps. The night
 * and push switches must persist into a new screen, and clearing the cache must delete files in
 * three folders and show 0Mb. Clearing bindings must unauthorise three share platforms, and the
 * account row must ask for login when logged out. Further tests cover the update check and
 * download, the feedback form with its failure path, and the About screen's follow and copy
 * actions.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.AppConfig;

import server.Site;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Builds the screen through the full create, start and resume cycle, so its switches are read
	 * again each time.
	 */
	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** J24: both switches survive a restart, clear cache empties the cache folders, clear bindings unbinds, account asks for login. */
	@Test
	public void settingsAreSavedAndCleared() throws Exception {
		site();
		SettingActivity s = open();
		boolean night = s.nightModeBox.isChecked(), push = s.pushBox.isChecked();
		s.nightModeBox.performClick();
		s.pushBox.performClick();
		// The in-memory AppConfig flags are put back to their old values, so a new screen can only
		// show the flipped state if the clicks were saved persistently.
		AppConfig.isNightMode = night;
		AppConfig.isPushEnabled = push;
		s = open();
		assertEquals(!night, s.nightModeBox.isChecked());
		assertEquals(!push, s.pushBox.isChecked());

		// One file goes in each of the three folders the clear-cache row is expected to empty.
		File cached = new File(AppConfig.hiddenImageCacheDir, "x.png"), avatar = new File(AppConfig.hiddenAvatarDir, "avatars1.png");
		File ui = new File(AppConfig.externalStorageRoot + "/com.talmelin.smile.ui/", "y.dat");
		for (File f : new File[] { cached, avatar, ui }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[2048]);
		}
		s.findViewById(R.id.relative_cache).performClick();
		// Polled until all three files are gone, since the deletion may finish after the click
		// returns.
		await(() -> !cached.exists() && !avatar.exists() && !ui.exists());
		assertEquals("0Mb", s.cacheText.getText().toString());

		String[] names = { SinaWeibo.NAME, TencentWeibo.NAME, Renren.NAME };
		// Each platform is authorised first, so clearing it can be seen to turn isValid false.
		for (String name : names) ShareSDK.getPlatform(s, name).authorize();
		AppConfig.anotherType = "";
		s.findViewById(R.id.layout_clean_msg).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Each icon in the dialog clears its own platform, so all three are tapped.
		for (int id : new int[] { R.id.img_weibo, R.id.img_qqweibo, R.id.img_renren }) d.getWindow().findViewById(id).performClick();
		for (String name : names) assertFalse(name, ShareSDK.getPlatform(s, name).isValid());

		AppConfig.isLoggedIn = false;
		s.findViewById(R.id.layout_account).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/** J24 + J27: check for update shows the stand-in's version; confirming downloads its APK and asks to install it. */
	@Test
	public void updateIsDownloadedAndOffered() throws Exception {
		Site site = site();
		// Version 14 is below the served build, whose APK is named smile-15, so an update is
		// offered.
		com.talmelin.smile.ads.AppConfig.appVersion = 14;
		SettingActivity s = open();
		s.findViewById(R.id.layout_newbeta).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", ((TextView) d.getWindow().findViewById(R.id.message)).getText().toString());
		d.getWindow().findViewById(R.id.btn_ok).performClick();
		Intent install = started(s);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK is saved under updateDir with the name it was served under.
		assertEquals(new File(AppConfig.updateDir, "smile-15.apk"), apk);
		// The bytes are compared with the site's file, which shows the download arrived complete
		// and unchanged.
		assertArrayEquals(site.files.get("/download/smile-15.apk"), Files.readAllBytes(apk.toPath()));
	}

	/** A reply with no download URL says the version is current (with ret -1 from the stand-in, and with ret 0) and opens no dialog. */
	@Test
	public void noUrlMeansUpToDate() throws Exception {
		site();
		// 99 is above any served version, so the site's reply carries no download URL.
		com.talmelin.smile.ads.AppConfig.appVersion = 99;
		SettingActivity s = open();
		s.findViewById(R.id.layout_newbeta).performClick();
		await(() -> "当前版本已经是最新版~".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the first toast so the second wait only passes on a new one.
		ShadowToast.reset();
		// The second case is fed in directly: a URL-encoded JSON body with an empty url and ret 0
		// must also give the up-to-date toast.
		s.onResponse(200, URLEncoder.encode("{\"url\":\"\",\"ret\":0}", "UTF-8"), 0);
		await(() -> "当前版本已经是最新版~".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** J25: feedback reaches the stand-in and the form is cleared; an empty one is refused. */
	@Test
	public void feedbackIsSent() {
		Site site = site();
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		f.findViewById(R.id.ibt_sendfeedback).performClick();
		assertEquals("请输入您的意见或问题！", ShadowToast.getTextOfLatestToast());
		String text = "j25 " + System.nanoTime();
		((EditText) f.findViewById(R.id.suggest)).setText(text);
		((EditText) f.findViewById(R.id.contact)).setText("qq 10001");
		f.findViewById(R.id.ibt_sendfeedback).performClick();
		await(() -> "提交成功,感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
		// Each feedback record is stored as contact first, then text.
		assertTrue(site.feedback.stream().anyMatch(r -> Arrays.equals(r, new String[] { "qq 10001", text })));
		assertEquals("", f.suggestEdit.getText().toString());

		// a send whose request fails (no reply) is told and gives the form back, to send the same text again
		String again = text + " again";
		f.suggestEdit.setText(again);
		// Recreates the state a send tap leaves behind, so the listener's failure branch has a
		// disabled form and saved text to restore.
		f.lastContent = again; // as the send tap leaves the form while its request runs
		f.suggestEdit.setEnabled(false);
		// Status 0 with a timeout message is fed straight to the listener, without a request.
		new FeedbackResultListener(f).onResponse(0, "connect timed out", 0);
		await(() -> "提交失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(f.suggestEdit.isEnabled());
		// A second tap must send the same text again, not lose it.
		f.findViewById(R.id.ibt_sendfeedback).performClick();
		await(() -> site.feedback.stream().anyMatch(r -> r[1].equals(again)));
	}

	/** J26: follow both Weibo accounts through the sign-in stand-ins; the QQ group number goes to the clipboard. */
	@Test
	public void aboutFollowsAndCopies() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.attention_sina).performClick();
		a.findViewById(R.id.attention_qqweibo).performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// FOLLOWED maps each platform name to the account followed through it.
		assertEquals("example_sina_account", Platform.FOLLOWED.get(SinaWeibo.NAME));
		assertEquals("example_qq_account", Platform.FOLLOWED.get(TencentWeibo.NAME));
		a.findViewById(R.id.attention_qqqun).performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard's first item must hold the group number as plain text.
		assertEquals("123456789", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
