/*
 * Exercises the joke page, comment writing, a profile screen, the downloaded-picture viewer and
 * the video player against the server held in site. The @Before step mounts external storage,
 * fills AppConfig's screen size and creates the app directories, which the card, cache and
 * download paths below need. card fetches a list page over HTTP, parses it with SmileParser and
 * binds one item through FrameAdapter. openFromCard taps that card and builds the
 * ParticularActivity it starts. diggs and comments read the server's log and comment list under
 * its monitor, so tests can wait for background requests to arrive.
 */
package com.talmelin.smile.ui;

import static com.talmelin.smile.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.DatabaseManager;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.tool.FileUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;
import server.Site;

/** J05–J08, J38: the joke page, comments, a profile, the picture viewer and the player, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JokePageTest {
	/**
	 * This is the server that site() returns for each test. Every read or change of its lists here
	 * holds its monitor.
	 */
	Site site;

	@Before
	public void start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // before AppConfig reads it once
		site = site();
		// what WelcomeActivity does before any list shows
		DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		AppConfig.screenHeight = metrics.heightPixels;
		AppConfig.screenWidth = metrics.widthPixels;
		// The directories are created only after storage is marked mounted, because the cache and
		// collect paths used below live there.
		FileUtils.createAppDirs();
	}

	/** Joke id's card as a list (FrameAdapter) shows it, its picture loaded first. */
	static View card(Activity list, String id) throws Exception {
		return card(list, id, null);
	}

	/** The same, bound into a card the list recycles. */
	static View card(Activity list, String id, View recycled) throws Exception {
		// A 50-row first page is fetched so any seeded joke can be found by id. The while loop
		// below throws IndexOutOfBoundsException if the id is not on that page.
		String json = new String(new URL(Site.BASE + "/android/index.php?action=1&row=50&page=1").openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		List<UserProfile> items = new SmileParser(RuntimeEnvironment.getApplication()).parseItemList(json);
		FrameAdapter cards = new FrameAdapter(list, items);
		int i = 0;
		while (!items.get(i).getSmileId().equals(id)) i++;
		// The cache file is named by the last path segment of the picture URL: a URL ending in
		// /d/file/pic1.png gives hiddenImageCacheDir plus pic1.png.
		String picture = AppConfig.hiddenImageCacheDir + new File(items.get(i).getPictureUrl()).getName();
		View card = cards.getView(i, recycled, new ListView(list));
		// The file wait runs only when the picture flag is "1", so text-only cards return at once
		// instead of waiting for a file that never comes.
		if ("1".equals(items.get(i).getPictureFlag())) await(() -> new File(picture).exists());
		return card;
	}

	/** Taps joke id's card in a list and opens the page it asks for. */
	static ParticularActivity openFromCard(String id) throws Exception {
		// A bare Activity serves as the list's context, so the intent the card starts can be read
		// back from it.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		card(list, id).findViewById(R.id.linear_smile).performClick();
		ParticularActivity page = Robolectric.buildActivity(ParticularActivity.class, started(list)).setup().get();
		// Either field being set means the page has loaded. releasable is set for a joke with
		// comments, articleList for one without, as the push cases below show.
		await(() -> page.releasable != null || page.articleList != null);
		return page;
	}

	@Test
	public void j05_jokeFromACardAndFromAPush() throws Exception {
		ParticularActivity page = openFromCard("102");
		assertEquals("猫的早晨", page.titleView.getText().toString());
		assertNotNull(((BitmapDrawable) page.mainImage.getDrawable()).getBitmap()); // the picture, not the placeholder
		assertEquals(1, page.releasable.getCount());
		assertEquals("太真实了", page.comments.get(0).getContent());

		// The praise count is read before tapping so the result can be compared with it.
		String top = page.praiseCount.getText().toString();
		page.praiseLayout.performClick();
		page.praiseLayout.performClick();
		// Two taps raise the count only once: 5 shown becomes 6, not 7.
		assertEquals("" + (Integer.parseInt(top) + 1), page.praiseCount.getText().toString());
		await(() -> diggs(102) > 0);
		// The first digg request has arrived. The sleep leaves time for a second request from the
		// double tap to arrive, so the exact count of 1 means none was sent.
		SystemClock.sleep(500);
		assertEquals(1, diggs(102));

		DatabaseManager db = new DatabaseManager(page);
		// Collecting adds a database row for the joke and moves mediaPath into the collect
		// directory. Tapping again removes the row.
		page.collectLayout.performClick();
		db.open();
		assertTrue(db.existsCollect("102"));
		db.close();
		assertTrue(page.mediaPath.startsWith(AppConfig.hiddenImageCollectDir) && new File(page.mediaPath).exists());
		page.collectLayout.performClick();
		db.open();
		assertFalse(db.existsCollect("102"));
		db.close();
		assertTrue(new File(AppConfig.hiddenImageCacheDir + "pic1.png").exists()); // back where the list looks

		page.shareButton.performClick();
		// OnekeyShare.lastShown keeps the last share set up, so its title URL and image path can
		// be compared with the page.
		assertTrue(OnekeyShare.lastShown.titleUrl.endsWith("/share.php?id=102"));
		assertEquals(page.mediaPath, OnekeyShare.lastShown.imagePath);

		// pushes: a joke without comments, then one more by the same author, whose avatar is then fetched already
		ParticularActivity pushed = push("104");
		await(() -> pushed.articleList != null);
		assertEquals("会跳舞的狗", pushed.articleList.get(0).getTitle());
		assertEquals(View.VISIBLE, pushed.particularList.getVisibility());
		new File(AppConfig.hiddenAvatarDir + "avatars2.png").delete(); // the push fetches the author's avatar itself
		// The avatar's entry is also removed from AppConfig.downloadingUrls, leaving the second
		// push no record of this avatar, so its drawable check proves it was fetched again.
		AppConfig.downloadingUrls.removeIf(url -> url.contains("get_avatar.php?uid=2&"));
		ParticularActivity again = push("102");
		await(() -> again.releasable != null);
		assertEquals("猫的早晨", again.titleView.getText().toString());
		// The avatar view no longer holds the avatars_back resource, so a fetched bitmap has
		// replaced it.
		assertNotEquals(R.drawable.avatars_back, shadowOf(((ImageView) again.avatarsView).getDrawable()).getCreatedFromResId());

		// a joke with a clip and a comment (served only while opening) plays the clip on its page and counts the time
		Site.Comment c = new Site.Comment();
		c.jokeId = 103;
		c.uid = 2;
		c.time = "2014-07-28 08:00";
		c.text = "好听";
		// The comment is added under the monitor and removed in finally. Joke 103 has a comment
		// only while its page opens, and the server's list is restored even if the open fails.
		synchronized (site) {
			site.comments.add(c);
		}
		ParticularActivity audio;
		try {
			audio = openFromCard("103");
		} finally {
			synchronized (site) {
				site.comments.remove(c);
			}
		}
		// A 2000 ms clip is registered at the URL the page plays, so ShadowMediaPlayer can prepare
		// and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio, Uri.parse("http://www.app.example/d/file/clip.amr")),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		audio.findViewById(R.id.relative_audio).performClick();
		assertTrue(audio.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, shadowOf(audio.playImage.getDrawable()).getCreatedFromResId());
		// The time label gains a slash once the page has shown both the position and the length.
		await(() -> audio.timeView.getText().toString().contains("/"));
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(audio); // closed, the clip stops
		assertFalse(audio.mediaPlayer.isPlaying());
	}

	private static ParticularActivity push(String id) {
		return Robolectric.buildActivity(ParticularActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParticularActivity.class)
				.putExtra("push", true).putExtra("pushPath", id)).setup().get();
	}

	private int diggs(int id) {
		synchronized (site) {
			// Only GET digg requests for this id with dotop=1 are counted, so praise for other
			// jokes is left out.
			return (int) site.log.stream().filter(l -> l.startsWith("GET /e/public/digg/") && l.contains("&id=" + id + "&dotop=1")).count();
		}
	}

	@Test
	public void j06_textAndVoiceCommentsArePostedAndListed() throws Exception {
		logIn("xiaoming@jokes.example", "123456");
		ParticularActivity page = openFromCard("101");
		page.evaluateButton.performClick();
		Intent write = started(page);
		String text = "J06 文字 " + System.nanoTime();

		WriteCommentActivity a = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		a.sendButton.performClick();
		// An empty input is refused with a toast and the screen stays open.
		assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
		a.commentInput.setText(text);
		a.sendButton.performClick();
		// The screen finishes itself once the post succeeds, and the toast then reports the coins
		// earned.
		await(a::isFinishing);
		assertEquals("评论成功!获得2金币", ShadowToast.getTextOfLatestToast());
		// the web pages (CommentIntentHandler and others) send only "dest", their sendcomment parameters
		WriteCommentActivity web = Robolectric.buildActivity(WriteCommentActivity.class,
				new Intent(page, WriteCommentActivity.class).putExtra("dest", "101,0,0")).setup().get();
		web.commentInput.setText("网页" + text);
		// The comment must reach joke 101 from the dest extra alone, as the comment order checked
		// later shows.
		web.sendButton.performClick();
		await(web::isFinishing);

		// The same write intent is reused, so the voice comment also goes to joke 101.
		WriteCommentActivity v = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		byte[] clip = Files.readAllBytes(new File("stubs/server/media/clip.amr").toPath());
		record(v, clip);
		// The clip's length is registered at v.audioPath, the file the recorder wrote, so the
		// player can start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.audioPath), new ShadowMediaPlayer.MediaInfo(2000, 0));
		v.playButton.performClick();
		assertTrue(v.player.isPlaying());
		v.playButton.performClick();
		assertFalse(v.player.isPlaying());
		v.deleteButton.performClick();
		assertEquals(View.GONE, v.audioLayout.getVisibility());
		// The toast is reset so the next check sees a toast from this send, not one left from the
		// text screen.
		ShadowToast.reset();
		v.sendButton.performClick(); // the deleted clip is not sent
		assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
		record(v, clip);
		// Comments are counted before sending, so the wait below ends only when the voice comment
		// is stored on the server.
		int posted = comments(101);
		v.sendButton.performClick();
		await(() -> comments(101) > posted);

		ParticularActivity again = openFromCard("101"); // newest first: the clip, then the texts
		// Index 0 is the voice comment, so the comment sent through dest is at 1 and the first
		// text comment is at 2.
		assertEquals("网页" + text, again.comments.get(1).getContent());
		assertEquals(text, again.comments.get(2).getContent());
		// Row 0 is bound through the adapter, and its audio block must be visible.
		View voiceRow = again.releasable.getView(0, null, again.evaluateList);
		assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.relative_audio).getVisibility());

		// the first comment on an audio joke: back on its page, the page reloads with the clip's header and the comment
		Site.Joke audio = Ui.joke(1, "J06 有声无评论");
		// Giving the new joke an audio path makes its page use the audio layout. It has no
		// comments, so the wait is on articleList.
		audio.audio = "/d/file/clip.amr";
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		card(list, "" + audio.id).findViewById(R.id.linear_smile).performClick();
		ActivityController<ParticularActivity> quiet = Robolectric.buildActivity(ParticularActivity.class, started(list)).setup();
		await(() -> quiet.get().articleList != null);
		quiet.get().evaluateButton.performClick();
		WriteCommentActivity first = Robolectric.buildActivity(WriteCommentActivity.class, started(quiet.get())).setup().get();
		first.commentInput.setText("第一条" + text);
		first.sendButton.performClick();
		await(first::isFinishing);
		// A pause and resume play the return from the comment screen. The page reloads then, and
		// now has comments, so releasable gets set.
		quiet.pause().resume();
		await(() -> quiet.get().releasable != null);
		assertEquals("第一条" + text, quiet.get().comments.get(0).getContent());

		// no answer: the text stays, and the input is unlocked again
		WriteCommentActivity off = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		off.commentInput.setText(text);
		down(() -> {
			off.sendButton.performClick();
			// The wait ends only when both the button and the input are enabled again, as a failed
			// send must leave them.
			await(() -> off.sendButton.isEnabled() && off.commentInput.isEnabled());
		});
		assertEquals("连网失败", ShadowToast.getTextOfLatestToast());
	}

	/** Holds the record button; the recorder (a shadow here) would write the clip to the file it was given. */
	private static void record(WriteCommentActivity v, byte[] clip) throws Exception {
		v.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowMediaRecorder recorder = Shadow.extract(v.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// The bytes are written between the two touches, so real data sits at the recorder's
		// output path before recording stops and the audio row appears.
		Files.write(new File(recorder.getOutputPath()).toPath(), clip);
		v.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, v.audioLayout.getVisibility());
	}

	private int comments(int jokeId) {
		synchronized (site) {
			// Counts the comments on one joke from every author.
			return (int) site.comments.stream().filter(c -> c.jokeId == jokeId).count();
		}
	}

	@Test
	public void j07_profileFromAnAvatar() throws Exception {
		logIn("xiaoming@jokes.example", "123456");
		ParticularActivity page = openFromCard("102");
		page.avatarsView.performClick();
		ShowMoreActivity more = Robolectric.buildActivity(ShowMoreActivity.class, started(page)).setup().get();
		// The name label fills only after the profile request returns, so the test waits for it
		// before reading it.
		await(() -> more.nameText.getText().length() > 0);
		Site.User author;
		synchronized (site) {
			// Uid 2 is the author of joke 102, whose avatar was tapped.
			author = site.users.get(2);
		}
		assertEquals(author.nickname, more.nameText.getText().toString());
		assertEquals(author.sign, more.signText.getText().toString());
		assertEquals(View.GONE, more.progressBar.getVisibility());
		// The face picture is saved under the uid with .jpg, 2.jpg for uid 2, before the view
		// shows it as a BitmapDrawable.
		await(() -> new File(AppConfig.hiddenImageDir + "2.jpg").exists());
		await(() -> more.faceImage.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void j08_pictureViewerShowsDownloadedPictures() throws Exception {
		// the detail page's download (ImageDownloader) leaves pictures named name + index + extension here
		File still = new File(AppConfig.imageDownloadDir, "j08still0.png"), gif = new File(AppConfig.imageDownloadDir, "j08moving0.gif");
		still.getParentFile().mkdirs();
		Files.write(still.toPath(), new URL(Site.BASE + "/d/file/pic1.png").openStream().readAllBytes());
		// ImageIO writes an 8×8 GIF, so the viewer has one moving picture next to the PNG fetched
		// from the server.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
		ManagerActivity m = Robolectric.buildActivity(ManagerActivity.class).setup().get();
		// Each path the viewer found becomes one cover-flow item.
		assertEquals(m.paths.size(), m.coverFlow.getAdapter().getCount());

		m.coverFlow.setSelection(m.paths.indexOf(gif.getPath()));
		// Idling the main looper for 100 ms lets the selection callback run and load the GIF page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, m.gifView.getVisibility());
		String page = shadowOf(m.gifView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("xbq:opengif") && page.contains(gif.getPath()));
		shadowOf(m.gifView).getWebViewClient().shouldOverrideUrlLoading(m.gifView, "xbq:opengif");
		Intent view = started(m);
		assertEquals(Uri.fromFile(gif), view.getData());
		assertEquals("image/*", view.getType());

		int i = m.paths.indexOf(still.getPath());
		// Clicking a still picture opens it directly by its file URI.
		m.coverFlow.performItemClick(null, i, i);
		assertEquals(Uri.fromFile(still), started(m).getData());
	}

	@Test
	public void j38_playerPlaysPausesSeeksAndSetsVolume() throws Exception {
		// the card of joke 104 (its thumbnail already made) sends the video to whatever plays it: the app's own player
		Files.write(new File(AppConfig.hiddenVideoDir + "clip.png").toPath(), new URL(Site.BASE + "/d/file/pic1.png").openStream().readAllBytes());
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		View card = card(list, "104");
		card.findViewById(R.id.relative_video).performClick();
		Intent tap = started(list);
		// Resolving the tap through the package manager shows that VideoPlayActivity handles it,
		// without starting anything.
		assertEquals(VideoPlayActivity.class.getName(), list.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		// recycled for a video whose thumbnail isn't made yet, the card plays nothing (not joke 104's video)
		Site.Joke fresh = Ui.joke(1, "J38 新视频");
		fresh.video = "/d/file/new.3gp";
		// The card from joke 104 is passed as the recycled view. Starting nothing shows the card
		// kept no click target from its last binding.
		card(list, "" + fresh.id, card).findViewById(R.id.relative_video).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
		ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, tap).setup();
		VideoPlayActivity p = player.get();
		ShadowVideoView v = shadowOf(p.videoView);
		assertTrue(tap.getDataString().endsWith("/d/file/clip.3gp"));
		assertEquals(tap.getDataString(), v.getVideoURIString());
		v.setDuration(120000);
		// The 120000 ms duration and a direct onPrepared call act as the media layer finishing
		// preparation, after which playback and controls start.
		v.getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(p.videoView.isPlaying());
		assertEquals(View.VISIBLE, p.controlLayout.getVisibility());

		p.playButton.performClick();
		assertEquals(ShadowVideoView.PAUSE, v.getCurrentVideoState());
		p.playButton.performClick();
		assertTrue(p.videoView.isPlaying());

		SeekBar bar = (SeekBar) p.findViewById(R.id.mediacontroller_progress);
		// Progress 500 must land at 60000 ms, half of 120000, which implies a bar range of 1000.
		// The label then reads 01:00.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
		assertEquals(60000, p.videoView.getCurrentPosition());
		assertEquals("01:00", p.currentTimeText.getText().toString());

		View sound = p.findViewById(R.id.soundView);
		assertTrue(sound.getHeight() > 0);
		// A touch a fifth of the way down the sound view sets volume 12. The value is shown in the
		// label and stored in the music stream of the AudioManager.
		sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, sound.getHeight() / 5f, 0));
		assertEquals("音量:12", ((TextView) p.findViewById(R.id.volume_value)).getText().toString());
		assertEquals(12, ((android.media.AudioManager) p.getSystemService(Activity.AUDIO_SERVICE))
				.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
		player.pause().stop().destroy(); // closed, its ticks stop
		assertFalse(p.handler.hasMessages(4));
	}
}
