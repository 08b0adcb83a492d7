/*
 * Drives the posting screens end to end against a local HTTP site from server.Site, logged in by
 * email before each test. ShareSmileActivity is checked for its refusals, its saved draft, picture
 * limits, camera, voice and video attachments, and its failure path. AddTopicActivity and
 * AddTopicPlActivity are checked for topics and comments with several pictures. The helpers type
 * into fields, open the radial menu or the gallery dialog, and fake the returned intent with
 * receiveResult. The test then reads back the site's JSON lists and served images to check the
 * flags and the watermark.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import com.talmelin.smile.framework.HttpCallback;

import server.Site;

/** J21–J23: posting a joke, a topic and a picture comment, logged in through the app, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest {
	Site site;
	/**
	 * The nanosecond suffix keeps titles unique for each test instance, so lookups in the shared
	 * list find this run's posts and not leftovers from earlier tests.
	 */
	final String n = "" + System.nanoTime();

	@Before
	public void logInByEmail() {
		site = site();
		// Storage is reported as mounted before any screen is built, so screens that check the
		// storage state see it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn("xiaoming@jokes.example", "123456");
	}

	/** J21: refusals and the draft; then a gallery picture, a camera photo, a recorded clip and a video, each listed; a post with no answer unlocks the inputs. */
	@Test
	public void jokesArePostedWithPictureCameraClipOrVideo() throws Exception {
		ShareSmileActivity a = Robolectric.buildActivity(ShareSmileActivity.class).setup().get();
		a.findViewById(R.id.to_write_send).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_smile_title, "相册" + n);
		a.findViewById(R.id.to_write_send).performClick();
		assertEquals("请输入笑话或者选择图片、影音", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_smile_content, "草稿" + n);
		// Exiting with a title and content typed is expected to keep them as a draft, which the
		// next ShareSmileActivity restores.
		a.findViewById(R.id.to_write_exit).performClick();
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(ShareSmileActivity.class).setup().get();
		assertEquals("相册" + n, text(a, R.id.et_smile_title));
		assertEquals("草稿" + n, text(a, R.id.et_smile_content));
		// big will hold 3 MB of zero bytes, above the 2 MB limit the toast names; junk holds text
		// under an image extension.
		File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big" + n + ".png"), junk = new File(big.getParent(), "junk" + n + ".png");
		write(big, new byte[3 * 1024 * 1024]);
		write(junk, "不是图片".getBytes(StandardCharsets.UTF_8));
		shadowOf(a).receiveResult(menu(a, R.id.i_img_add_picture), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		assertEquals("请选择小于2M的图片", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(menu(a, R.id.i_img_add_picture), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(junk)));
		// The junk file was accepted into a slot, so its delete button is there to clear it before
		// the real picture is picked.
		a.findViewById(R.id.topic_delete1).performClick(); // no thumbnail for a file that is no picture; taken off again
		Intent pick = menu(a, R.id.i_img_add_picture);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("g" + n))));
		// send waits until the screen finishes, so the toast read next comes from the success
		// path.
		send(a, R.id.to_write_send);
		assertEquals("投稿成功!", ShadowToast.getTextOfLatestToast());

		ShareSmileActivity b = Robolectric.buildActivity(ShareSmileActivity.class).setup().get();
		assertEquals("", text(b, R.id.et_smile_title)); // a sent post leaves no draft
		type(b, R.id.et_smile_title, "拍照" + n);
		Intent camera = menu(b, R.id.i_img_add_photo);
		// The camera intent names the file it expects. The test writes a 1000x600 picture there
		// itself and returns null data, as a camera writing to EXTRA_OUTPUT would.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture("c" + n, 1000, 600).renameTo(new File(output.getPath()));
		shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
		// The photo is handled in the background, so sending before its path is recorded and the
		// button is enabled again would post without it.
		await(() -> b.imagePaths.size() == 1 && b.sendButton.isEnabled());
		send(b, R.id.to_write_send);

		ShareSmileActivity c = Robolectric.buildActivity(ShareSmileActivity.class).setup().get();
		type(c, R.id.et_smile_title, "录音" + n);
		type(c, R.id.et_smile_content, "听我讲一个笑话吧");
		View record = c.findViewById(R.id.img_recording);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Extracted while this recorder is in use, so its state can be checked after the cancelled
		// release.
		ShadowMediaRecorder dropped = Shadow.extract(c.recorder);
		// An ACTION_UP at y -20 lies above the button and counts as a cancel: the recorder is
		// released and no audio row appears.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, -20, 0)); // released above the button
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, dropped.getState());
		assertEquals(View.GONE, c.findViewById(R.id.relative_audio).getVisibility());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The shadow recorder writes nothing, so the file at audioPath is filled by hand before
		// release to give the screen a non-empty clip.
		write(new File(c.audioPath), new byte[8000]); // what the microphone recorded
		record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, c.findViewById(R.id.relative_audio).getVisibility());
		send(c, R.id.to_write_send);
		assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());

		ShareSmileActivity d = Robolectric.buildActivity(ShareSmileActivity.class).setup().get();
		type(d, R.id.et_smile_title, "视频" + n);
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v" + n + ".3gp");
		write(video, new byte[60 * 1024]);
		shadowOf(d).receiveResult(menu(d, R.id.i_img_video), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		d.findViewById(R.id.img_video_show).performClick();
		// Tapping the preview must start a viewer on the same file URI that was picked.
		assertEquals(Uri.fromFile(video), shadowOf(d).getNextStartedActivity().getData());
		send(d, R.id.to_write_send);

		// Only the first page of eight rows is read; the four posts above are expected to be among
		// the newest eight.
		JSONArray list = new JSONObject(get("/android/index.php?row=8&page=1")).getJSONArray("list");
		assertEquals("1", item(list, "相册" + n).getString("ispic"));
		assertEquals("1", item(list, "录音" + n).getString("isaudio"));
		assertEquals("1", item(list, "视频" + n).getString("isvideo"));
		for (String title : Arrays.asList("相册" + n, "拍照" + n)) assertWatermarked("/" + item(list, title).getString("titlepic"));
		byte[] photo = bytes(new URL(Site.BASE + "/" + item(list, "拍照" + n).getString("titlepic")));
		// From the 1000x600 source, a width of 500 is exactly one halving. No scaling would leave
		// 1000 and a second halving would give 250, and both fail here.
		assertEquals(500, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth()); // halved once to fit 480x800

		// no answer: the post is refused and the inputs unlocked
		ShareSmileActivity e = Robolectric.buildActivity(ShareSmileActivity.class).setup().get();
		type(e, R.id.et_smile_title, "断网" + n);
		type(e, R.id.et_smile_content, "发不出去");
		// Inside down the send gets no reply. The wait ends only when the button is enabled again
		// and the progress bar is hidden.
		down(() -> {
			e.findViewById(R.id.to_write_send).performClick();
			await(() -> e.sendButton.isEnabled() && e.progressBar.getVisibility() == View.GONE);
		});
		assertEquals("投稿失败!", ShadowToast.getTextOfLatestToast());
	}

	/** J22: a topic with two gallery pictures is published to the topic list. */
	@Test
	public void topicWithPicturesIsPublished() throws Exception {
		// The path extra is the endpoint the topic form posts to.
		Intent start = new Intent().putExtra("path", Site.BASE + "/user/send.php?type=new");
		AddTopicActivity a = Robolectric.buildActivity(AddTopicActivity.class, start).setup().get();
		type(a, R.id.et_topic_title, "话题" + n);
		type(a, R.id.et_topic_content, "晒晒" + n);
		addPicture(a, R.id.topic_addpicture, "t1" + n);
		addPicture(a, R.id.topic_addpicture, "t2" + n);
		send(a, R.id.topic_send);
		JSONArray list = new JSONObject(get("/android/index.php?action=20140728&type=new&row=8&page=1")).getJSONArray("list");
		assertEquals("晒晒" + n, item(list, "话题" + n).getString("smalltext"));
		List<String> pics;
		// Site collections are read while holding the site's monitor, as every direct read of site
		// state in these tests is.
		synchronized (site) {
			pics = site.jokes.stream().filter(j -> j.title.equals("话题" + n)).findFirst().get().pics;
		}
		assertEquals(2, pics.size());
		for (String pic : pics) assertWatermarked(pic);
	}

	/** J23: a comment with two pictures is posted on a topic and listed under it. */
	@Test
	public void commentWithPicturesIsPosted() throws Exception {
		Intent start = new Intent().putExtra("path", Site.BASE + "/user/comment.php?id=105");
		AddTopicPlActivity a = Robolectric.buildActivity(AddTopicPlActivity.class, start).setup().get();
		type(a, R.id.topic_comment, "评论" + n);
		addPicture(a, R.id.topic_comment_addpicture, "p1" + n);
		addPicture(a, R.id.topic_comment_addpicture, "p2" + n);
		send(a, R.id.topic_comment_send);
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
		// The comment page is read as text, so a substring check is enough to find the new
		// comment.
		assertTrue(get("/3g/comment.php?id=105&classid=9").contains("评论" + n));
		List<String> pics;
		synchronized (site) {
			pics = site.comments.stream().filter(c -> c.text.equals("评论" + n)).findFirst().get().pics;
		}
		assertEquals(2, pics.size());
		for (String pic : pics) assertWatermarked(pic);
	}

	/** J22, J23: a picked file that is no picture leaves its slot empty, a pick that gives no file path adds nothing,
	 * and a send the server fails is told and leaves the form to send again. */
	@Test
	public void badPicksAndFailedSendsLeaveTheFormUsable() throws Exception {
		File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note" + n + ".txt");
		write(note, "不是图片".getBytes(StandardCharsets.UTF_8));
		// Both screens get the same path; no request is made, because the failure is handed
		// straight to onResponse.
		Intent start = new Intent().putExtra("path", Site.BASE + "/user/send.php?type=new");
		AddTopicBaseActivity[] screens = { Robolectric.buildActivity(AddTopicActivity.class, start).setup().get(),
				Robolectric.buildActivity(AddTopicPlActivity.class, start).setup().get() };
		int[][] ids = { { R.id.topic_addpicture, R.id.topic_send }, { R.id.topic_comment_addpicture, R.id.topic_comment_send } };
		String[] failed = { "发布失败!", "评论失败!" };
		for (int i = 0; i < 2; i++) {
			AddTopicBaseActivity a = screens[i];
			pick(a, ids[i][0], Uri.fromFile(note));
			// A content URI with no file path behind it adds nothing to imagePaths.
			pick(a, ids[i][0], Uri.parse("content://media/external/images/media/7"));
			// The note's path is kept even though it decodes to no picture; only its thumbnail
			// slot stays empty.
			assertEquals(Arrays.asList(note.getPath()), a.imagePaths);
			a.disableInputs(); // as a tap on send leaves it while the post runs
			((HttpCallback) a).onResponse(500, null, 1);
			String message = failed[i];
			// The toast may be posted asynchronously, so it is polled rather than read once.
			await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(a.findViewById(ids[i][1]).isEnabled());
			assertFalse(a.isFinishing());
		}
	}

	static void type(Activity a, int id, String text) {
		EditText edit = a.findViewById(id);
		edit.requestFocus();
		edit.setText(text);
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Taps send and waits for the screen to close after the stand-in's reply. */
	static void send(Activity a, int id) {
		a.findViewById(id).performClick();
		// Use only where the send should succeed: on a refusal the screen stays open and this wait
		// does not end by itself.
		await(a::isFinishing);
	}

	/** Opens the radial menu, taps an item and returns the picker or camera intent it starts. */
	static Intent menu(Activity a, int id) {
		a.findViewById(R.id.i_btn_menu).performClick();
		a.findViewById(id).performClick();
		// Robolectric removes the intent it returns from its queue, so a second call sees the
		// activity started after it.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps "add picture", chooses the gallery in the dialog and picks a new photo there. */
	static void addPicture(Activity a, int id, String name) throws Exception {
		pick(a, id, Uri.fromFile(picture(name)));
	}

	/** Taps "add picture", chooses the gallery in the dialog and returns what the gallery gives. */
	static void pick(Activity a, int id, Uri picked) {
		a.findViewById(id).performClick();
		// Item 0 of the source dialog is taken to be the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The picked URI is returned as RESULT_OK data to the request behind the started intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** A white 200x150 photo in the app's cache. */
	static File picture(String name) throws Exception {
		return picture(name, 200, 150);
	}

	static File picture(String name, int width, int height) throws Exception {
		// An opaque white ARGB_8888 bitmap, so any dark pixel found later must have been drawn on
		// the server side.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The white photo came up with the watermark over its bottom-right corner. */
	static void assertWatermarked(String path) throws Exception {
		byte[] jpeg = bytes(new URL(Site.BASE + path));
		Bitmap up = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The pixel sampled is 9 px in from the bottom-right corner. White has red 255, so red
		// below 200 shows a mark was drawn there.
		assertTrue(path + " is watermarked", Color.red(up.getPixel(up.getWidth() - 9, up.getHeight() - 9)) < 200);
	}

	static void write(File f, byte[] data) throws Exception {
		// Parent folders are created so writing into a fresh cache folder does not fail.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	static JSONObject item(JSONArray list, String title) throws Exception {
		for (int i = 0; i < list.length(); i++)
			if (title.equals(list.getJSONObject(i).getString("title"))) return list.getJSONObject(i);
		// The message includes the whole list, to show what was served instead.
		throw new AssertionError(title + " is not listed: " + list);
	}

	static String get(String path) throws Exception {
		// The body is decoded as UTF-8 so the Chinese titles compare correctly.
		return new String(bytes(new URL(Site.BASE + path)), StandardCharsets.UTF_8);
	}

	static byte[] bytes(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		}
	}
}
