/*
 * Lets a user compose a post and upload it as a hand-built multipart/form-data POST. A post needs
 * a title plus text and at most one kind of attachment: an image, a hold-to-record voice clip or a
 * picked video. Attachments arrive through touch listeners, activity results and a three-button
 * fan menu. The send branch of onClick checks that only one kind is present. It then routes to
 * WatermarkThread for images or plain text, to sendWithAudio or to sendVideoWithText. All paths
 * share buildMultipartBody, postBody, request and httpClient, and onResponse passes replies back
 * through Handlers keyed by the HttpTask id. Title and content drafts are kept in AppConfig fields
 * when the screen is left and restored by the next onCreate.
 */
package com.talmelin.smile.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.StorageUtil;
import com.talmelin.smile.ads.ApiResponse;
import com.talmelin.smile.ads.BitmapUtils;
import com.talmelin.smile.ads.CircleBitmapUtil;
import com.talmelin.smile.ads.DialogHelper;
import com.talmelin.smile.ads.LoginManager;
import com.talmelin.smile.myview.GeometryView;
import com.talmelin.smile.tool.FileUtils;
import com.talmelin.smile.tool.MessageUtils;
import com.talmelin.smile.tool.TextUtils2;
import com.talmelin.smile.tool.WatermarkThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Acts as the click listener for every button and as the HttpCallback for every upload, so onClick
 * switches on view ids and onResponse switches on request ids.
 */
public class ShareSmileActivity extends Activity implements View.OnClickListener, HttpCallback {

	/**
	 * Path of the last picked or captured image, set in onActivityResult; it stays null when no
	 * path could be resolved.
	 */
	String photoPath;
	private static String uploadUrl = "http://www.jokes.example/user/send.php";

	String storageDir = AppConfig.hiddenImageDir;
	File faceIconFile = new File(storageDir + "myfaceicon.jpg");
	Bitmap decodedBitmap;
	Bitmap thumbnailBitmap;

	CookieHelper httpClient;

	Setting settings;
	ApiResponse responseParser;
	HttpTask request;
	/**
	 * Set just before the camera result is handed to ShareSmilePhotoTask on a background thread.
	 */
	boolean cameraPending;

	ImageView nightModeIcon;

	ImageButton exitButton;
	ImageButton sendButton;

	ImageView recordButton;

	public static EditText titleInput;
	public static EditText contentInput;

	/**
	 * Attached image paths; entry i is drawn in topicImages[i]. The add buttons stop at one entry,
	 * though three slots exist.
	 */
	ArrayList<String> imagePaths;
	ProgressBar progressBar;
	/**
	 * Reassigned by every send, so it holds the body of the most recent request.
	 */
	byte[] postBody;

	MediaRecorder recorder;
	MediaPlayer audioPlayer;
	RelativeLayout audioLayout;
	RelativeLayout videoLayout;

	ImageView audioDeleteButton;
	byte[] audioBytes;

	LoginManager loginManager;

	/**
	 * Fixed location of the voice clip. Whether this file exists is what marks audio as attached,
	 * so deleting it detaches the clip.
	 */
	final String audioPath = AppConfig.recordingDir + "bm.mp3";
	private File audioFile = new File(audioPath);

	/**
	 * Used both as HttpTask request ids and as Message.what codes for replyHandler; the image and
	 * text path uses request id 3 instead.
	 */
	final int TYPE_AUDIO = 12;
	final int TYPE_VIDEO = 13;

	private ImageView videoThumb;
	private ImageView videoDeleteButton;

	String title;
	String content;

	ImageView[] topicImages = new ImageView[3];
	ImageView[] topicDeleteButtons = new ImageView[3];

	private Button[] menuButtons;
	ImageView audioPlayButton;
	/**
	 * Top margin of the collapsed menu buttons; openMenu subtracts each button's vertical offset
	 * from it.
	 */
	final private int menuCenterY = AppConfig.screenHeight - 75;

	BitmapUtils bitmapUtils;

	/**
	 * Sent what 0 when the screen is left while logged in and a picture named after
	 * AppConfig.anotherId exists in storageDir.
	 */
	Handler saveHandler = new ShareSmileHandler(this);

	// 水印完成(0)后上传 msg.obj 中的图片，失败(1)则解锁
	Handler uploadHandler = new ShareSmileImageHandler(this);

	// 拍照处理(4/5)与音频(12)、视频(13)投稿结果
	Handler replyHandler = new ShareSmileResultHandler(this);

	WatermarkThread uploadThread;
	RelativeLayout.LayoutParams layoutParams;
	private final int animationDuration = 200;
	private final int animationDelay = 160;
	/**
	 * Per-button stagger in milliseconds, set in initMenuButtons.
	 */
	private int timeStep;
	/**
	 * Angle between neighbouring menu buttons in radians, set in initMenuButtons.
	 */
	private float angleStep;
	private boolean menuOpen;
	/**
	 * An empty string means no video; a value ending in .3gp or .mp4 counts as an attachment when
	 * sending.
	 */
	private String videoPath = "";
	private Button menuButton;
	GeometryView geometryView;

	/**
	 * Settings are loaded before initViews so that login state is known. loginManager is only
	 * created inside initViews, so that call must come before the login branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView();

		setContentView(R.layout.activity_share_smile);
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);
		settings = new Setting(this);
		settings.loadLoginInfo();
		settings.loadAnotherUser();
		settings.loadUserIcon();
		initViews();
		initMenuButtons();
		if (AppConfig.isLoggedIn) {
			loginManager.login();
		} else {
			DialogHelper.showLoginRemindDialog(this);
		}
		// Runs after initViews, because it writes into titleInput and contentInput.
		loadSavedInputs();

		// One player is reused for every playback; on completion it rewinds to the start and
		// restores the play icon.
		audioPlayer = new MediaPlayer();
		audioPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.pause();
						mp.seekTo(0);
						audioPlayButton.setImageResource(R.drawable.play);
					}
				});
		// A clip left over from an earlier session is removed so that it is not counted as
		// attached.
		if (audioFile.exists()) {
			audioFile.delete();
		}

		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		int faceSize = 100;
		canvas.drawColor(Color.WHITE); 
		paint.setColor(Color.BLACK);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(faceSize / 2, faceSize / 2, faceSize / 2, paint);
	}

	/**
	 * Restores drafts saved by the exit button or the back key; an empty draft leaves its field
	 * untouched.
	 */
	private void loadSavedInputs(){
		if(!AppConfig.smileTitleDraft.equals("")){
			titleInput.setText(AppConfig.smileTitleDraft);
		}
		if(!AppConfig.smileContentDraft.equals("")){
			contentInput.setText(AppConfig.smileContentDraft);
		}
	}
	/**
	 * Binds views and listeners and creates responseParser, loginManager, imagePaths and
	 * bitmapUtils. It must run before any click or touch can reach onClick.
	 */
	private void initViews() {

		nightModeIcon = (ImageView) this.findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			nightModeIcon.setVisibility(View.VISIBLE);
		} else {
			nightModeIcon.setVisibility(View.GONE);
		}

		audioLayout = (RelativeLayout) findViewById(R.id.relative_audio);
		videoLayout = (RelativeLayout) findViewById(R.id.relative_video);

		
		videoThumb = (ImageView) findViewById(R.id.img_video_show);
		videoThumb.setOnClickListener(this);

		videoDeleteButton = (ImageView) findViewById(R.id.img_delete_video);
		videoDeleteButton.setOnClickListener(this);

		audioPlayButton = (ImageView) findViewById(R.id.img_play);

		audioDeleteButton = (ImageView) findViewById(R.id.img_delete);

		audioLayout.setOnClickListener(this);
		audioDeleteButton.setOnClickListener(this);

		
		responseParser = new ApiResponse();
		loginManager = new LoginManager(this);

		exitButton = (ImageButton) findViewById(R.id.to_write_exit);
		sendButton = (ImageButton) findViewById(R.id.to_write_send);
		exitButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		titleInput = (EditText) this.findViewById(R.id.et_smile_title);
		contentInput = (EditText) this.findViewById(R.id.et_smile_content);

		

		recordButton = (ImageView) findViewById(R.id.img_recording);
		// Press-and-hold recording: ACTION_DOWN starts a fresh MediaRecorder, and ACTION_UP or
		// ACTION_CANCEL stops and frees it.
		recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (audioPlayer.isPlaying()) {
						audioPlayer.pause();
						audioPlayButton.setImageResource(R.drawable.play);
					}

					// The previous clip is dropped before a new one is written to the same path.
					if (audioFile.exists()) {
						audioFile.delete();
					}
					Toast.makeText(ShareSmileActivity.this, "开始录制", Toast.LENGTH_SHORT).show();
					recorder = new MediaRecorder();
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					// Writes a 3GPP container with AMR narrowband audio to audioPath.
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					// Creates the recording directory the first time it is needed.
					File file = new File(AppConfig.recordingDir);
					if (!file.exists()) {
						file.mkdirs();
					}

					recorder.setOutputFile(audioPath);
					// On failure the recorder is reset but kept, so the ACTION_UP branch still
					// finds it non-null and releases it.
					try {
						recorder.prepare();
						recorder.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						recorder.reset();
					} catch (IOException e) {
						recorder.reset();
						e.printStackTrace();
					}
					// Returning true claims the gesture, so the view keeps receiving the matching
					// ACTION_UP or ACTION_CANCEL.
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					// The recorder is freed however the touch ends; a release above the button
					// shows no clip.
					if (recorder != null) {
						try {
							recorder.stop();
						} catch (RuntimeException e) {
							// nothing recorded: too short a press, or prepare or start failed and
							// the recorder was reset
							e.printStackTrace();
						}
						recorder.reset();
						recorder.release();
						recorder = null;
					}
					if (event.getY() >= 0) {
						audioLayout.setVisibility(View.VISIBLE);
					}
					Toast.makeText(ShareSmileActivity.this, "录音结束", Toast.LENGTH_SHORT).show();

					return true;
				}
				return false;
			}
		});

		imagePaths = new ArrayList<String>();
		progressBar = (ProgressBar) this.findViewById(R.id.share_progress);

		bitmapUtils = new BitmapUtils();

		// Three thumbnail slots and their delete buttons, matched by index to imagePaths.
		topicImages[0] = (ImageView) findViewById(R.id.topic_pic_show1);
		topicImages[1] = (ImageView) findViewById(R.id.topic_pic_show2);
		topicImages[2] = (ImageView) findViewById(R.id.topic_pic_show3);
		topicDeleteButtons[0] = (ImageView) findViewById(R.id.topic_delete1);
		topicDeleteButtons[1] = (ImageView) findViewById(R.id.topic_delete2);
		topicDeleteButtons[2] = (ImageView) findViewById(R.id.topic_delete3);
		topicDeleteButtons[0].setOnClickListener(this);
		topicDeleteButtons[1].setOnClickListener(this);
		topicDeleteButtons[2].setOnClickListener(this);
		geometryView = (GeometryView) findViewById(R.id.geometry_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.to_write_exit:
			hideKeyboard();
			// Refers to a picture named after AppConfig.anotherId inside storageDir.
			final File file = new File(storageDir + AppConfig.anotherId + ".jpg");
			if (AppConfig.isLoggedIn) {
				if (file.exists()) {
					Message msg = new Message();
					msg.what = 0;
					saveHandler.sendMessage(msg);
				}
			}
			// Drafts are kept in AppConfig so that the next instance's loadSavedInputs can refill
			// the fields.
			AppConfig.smileTitleDraft = titleInput.getText().toString().trim();
			AppConfig.smileContentDraft = contentInput.getText().toString().trim();
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
			break;
		case R.id.to_write_send:
			if (AppConfig.isNetworkConnected) {
				hideKeyboard();
				title = titleInput.getText().toString().trim();
				content = contentInput.getText().toString().trim();
				// The title is mandatory. Content may be empty only if an image, clip or video is
				// attached.
				if (title.equals("")) {
					Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
					break;
				} else if (imagePaths.size() == 0 && content.equals("")
						&& !audioFile.exists() && videoPath.equals("")) {
					Toast.makeText(this, "请输入笑话或者选择图片、影音", Toast.LENGTH_SHORT).show();
					break;
				} else {
					// Counts attachment kinds. For example, an image plus a recorded clip gives 2
					// and is refused, while text alone gives 0.
					int index = 0;

					if (imagePaths.size() != 0) {
						index++;
					}
					if (audioFile.exists()) {
						index++;
					}
					if (videoPath.endsWith(".3gp") || videoPath.endsWith(".mp4")) {
						index++;
					}

					if (index > 1) {
						logToast("图片、声音、视频只能选一种上传");
						break;
					} else if (index == 0) {
						uploadThread = new WatermarkThread(this, true,
								imagePaths, uploadHandler);
						uploadThread.start();
						lockInputs();
						logDebug("发送纯文");
					} else if (imagePaths.size() != 0) {
						uploadThread = new WatermarkThread(this, true,
								imagePaths, uploadHandler);
						uploadThread.start();
						lockInputs();
						logDebug("发送图片");
					} else if (audioFile.exists()) {
						// Content must be longer than five characters: "hello" (5) is refused and
						// "hello!" (6) is sent.
						if (content != null && content.length() > 5) {
							sendWithAudio(title, content);
							logDebug("发送声音");
						} else {
							logToast("发送语音要求要有5个以上的文字说明");
						}
					} else if (videoPath.endsWith(".3gp")
							|| videoPath.endsWith(".mp4")) {
						sendVideoWithText(title, content);
						logDebug("发送视频");
					}
				}

			} else {
				Toast.makeText(this, "网络不给力哟~", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.img_video_show:

			// A tap opens the file in an external player only when the path ends in .3gp.
			if (videoPath.endsWith(".3gp")) {
				Uri uri2 = Uri.fromFile(new File(videoPath));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri2, "video/*");
				startActivity(intent);
			}
			break;

		// Clearing videoPath to an empty string is what detaches the video for the send checks.
		case R.id.img_delete_video:
			videoDeleteButton.setVisibility(View.GONE);
			videoThumb.setVisibility(View.GONE);
			videoPath = "";
			break;
		case R.id.relative_audio:

			// Toggles playback of the recorded clip and swaps the play and pause icons to match.
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
				audioPlayButton.setImageResource(R.drawable.play);
			} else {
				WriteCommentActivity.playAudioFile(audioPath, audioPlayer);
				audioPlayButton.setImageResource(R.drawable.pause);
			}
			break;

		case R.id.img_delete:
			// Deleting the file detaches the clip, since every send check tests
			// audioFile.exists().
			audioLayout.setVisibility(View.GONE);
			File file2 = new File(audioPath);
			if (file2.exists()) {
				file2.delete();
			}
			break;

		case R.id.i_btn_menu:
			if (menuOpen) {
				closeMenu();
			} else {
				openMenu();
			}
			break;
		// With storage mounted, the camera writes its output to camera_topic.jpg on external
		// storage. The result returns as request 4.
		case R.id.i_img_add_photo:

			if (imagePaths.size() == 1) {
				Toast.makeText(this, "多只能添加一张图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (StorageUtil.isSdCardMounted()) {
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"camera_topic.jpg")));
				}
				startActivityForResult(intent, 4);
			}

			break;

		// A picked image returns as request 3.
		case R.id.i_img_add_picture:
			if (imagePaths.size() == 1) {
				Toast.makeText(this, "只能添加一张图片哦~", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 3);
			}
			break;
		// A picked video returns as request 5; format and size are checked only in
		// onActivityResult.
		case R.id.i_img_video:

			Intent intent = new Intent();
			intent.setType("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 5);
			break;

		// Removes by slot index and redraws all slots, so the remaining paths shift down one slot.
		case R.id.topic_delete1:
			imagePaths.remove(0);
			refreshTopicImages();
			break;
		case R.id.topic_delete2:
			imagePaths.remove(1);
			refreshTopicImages();
			break;
		case R.id.topic_delete3:
			imagePaths.remove(2);
			refreshTopicImages();
			break;
		}

	}

	/**
	 * Decodes the anotherId picture and passes it through CircleBitmapUtil; any exception is only
	 * logged.
	 */
	final void saveCurrentImage() {
		Bitmap bitmap = null;
		try {
			String imagePath = storageDir + AppConfig.anotherId + ".jpg";
			bitmap = BitmapFactory.decodeFile(imagePath);
			bitmap = CircleBitmapUtil.createCircleBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a body with the given image paths and posts it with request id 3, so onResponse
	 * parses the reply through responseParser. Cookies are loaded into the request before it
	 * starts and saved from it in onResponse. After starting, the calling thread sleeps 300 ms; an
	 * interrupt is only logged.
	 */
	public void submitWithImages(ArrayList<String> imagePaths) {
		postBody = buildMultipartBody(title, content, "", "", imagePaths);
		try {
			request = new HttpTask(uploadUrl, this, 3);

			httpClient = new CookieHelper();
			httpClient.fetchCookies(request, this);
			request.setMethod("POST");
			request.setPostBody(postBody);
			// The header boundary is the body's delimiter without its two leading dashes, as
			// multipart framing requires.
			request.addHeader("Content-Type",
					"multipart/form-data; boundary=------------------------7dc2fd5c0894");
			request.start();
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the clip only when its size is strictly between 5 KB (5120 bytes) and 5 MB (5242880
	 * bytes). The bytes go Base64-encoded as a plain text field, not as a file part. The reply
	 * arrives in onResponse under TYPE_AUDIO and is forwarded to replyHandler.
	 */
	private void sendWithAudio(String title, String content) {
		if (audioFile.exists()) {
			if (audioFile.length() < 5 * 1024 * 1024
					&& audioFile.length() > 5 * 1024) {
				audioBytes = FileUtils.readFileBytes(audioPath);
				postBody = buildMultipartBody(title, content,
						Base64.encodeToString(audioBytes, Base64.DEFAULT), "",
						new ArrayList<String>());
				try {
					request = new HttpTask(uploadUrl, this, TYPE_AUDIO);
					httpClient = new CookieHelper();
					httpClient.fetchCookies(request, this);

					request.setMethod("POST");
					request.setPostBody(postBody);
					request.addHeader(
							"Content-Type",
							"multipart/form-data; boundary=------------------------7dc2fd5c0894");
					request.start();
					Thread.sleep(300);
					logDebug("发送音频笑话");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				logToast("音频文件要大于5K小于5M");
			}
		} else {
			logToast("文件异常");
		}
	}

	/**
	 * Writes parts in a fixed order: title, content, optional audio, optional video, then each
	 * existing image file. It ends with the closing delimiter. Any exception is logged and the
	 * method returns null.
	 */
	private byte[] buildMultipartBody(String title, String content,
			String audioBase64, String videoFilePath,
			ArrayList<String> imagePaths) {
		ByteArrayOutputStream bos;
		byte[] endline, result = null;
		try {
			FileInputStream fs;
			bos = new ByteArrayOutputStream();
			StringBuffer sBuffer;

			// The closing delimiter is CRLF, two dashes, the boundary, then two more dashes.
			endline = "\r\n--------------------------7dc2fd5c0894--\r\n"
					.getBytes();
			sBuffer = new StringBuffer();
			sBuffer.append("--------------------------7dc2fd5c0894\r\n");

			sBuffer.append("Content-Disposition: form-data; name=\"title\"\r\n\r\n");

			// Title and content are URL-encoded with the platform default charset, so the server
			// receives percent-escaped text.
			sBuffer.append(URLEncoder.encode(title));
			sBuffer.append("\r\n");

			logDebug("标题是！！！："+title);

			sBuffer.append("--------------------------7dc2fd5c0894\r\n");
			sBuffer.append("Content-Disposition: form-data; name=\"content\"\r\n\r\n");

			sBuffer.append(URLEncoder.encode(content));
			sBuffer.append("\r\n");
			bos.write(sBuffer.toString().getBytes());
			// Whether this part is included depends on the recorded file's size on disk, not on
			// audioBase64. With an empty argument, the part is written with an empty value.
			if (audioFile.length() < 5 * 1024 * 1024
					&& audioFile.length() > 5 * 1024) {

				sBuffer = new StringBuffer();
				sBuffer.append("--------------------------7dc2fd5c0894\r\n");
				sBuffer.append("Content-Disposition: form-data; name=\"uploadedaudio\"\r\n\r\n");

				sBuffer.append(audioBase64);
				sBuffer.append("\r\n");
				bos.write(sBuffer.toString().getBytes());

				logDebug("上传音频");

			}
			// Streams the video into the body in 1 KB chunks and labels it video/3gpp whatever its
			// extension.
			if (videoFilePath != null && !videoFilePath.equals("")) {
				File videoFile = new File(videoFilePath);

				String fileName = TextUtils2.getFileName(videoFile.getName());
				logDebug("上传视频名字："+fileName);
				logDebug("视频文件大小:" + videoFile.length() / 1024.00 + "K");
				String filename = "Content-Disposition: form-data;name=\"uploadedvideo\";filename=\""
						+ fileName + "\"\r\n";
				bos.write(("--------------------------7dc2fd5c0894\r\n"
						+ filename + "Content-Type:video/3gpp" + "\r\n\r\n")
						.getBytes());
				fs = new FileInputStream(videoFile);

				byte[] buffer = new byte[1024];

				int len = 0;

				while ((len = fs.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				System.out.println("----------------"
						+ videoFile.getAbsolutePath());

				bos.write("\r\n".getBytes());
				fs.close();
			}

			final int size = imagePaths.size();

			for (int i = 0; i < size; i++) {
				final String imagePath = imagePaths.get(i);
				final File imageFile = new File(imagePath);
				// Missing image files are skipped without notice, so the body may contain no image
				// part at all.
				if (imageFile.exists()) {
					String filename = "Content-Disposition: form-data;name=\"uploadedimg[]\";filename=\""
							+ imageFile.getName() + "\"\r\n";

					bos.write(("--------------------------7dc2fd5c0894\r\n"
							+ filename + "Content-Type:image/pjpeg" + "\r\n\r\n")
							.getBytes());
					fs = new FileInputStream(imageFile);

					byte[] buffer = new byte[1024];

					int len = 0;

					while ((len = fs.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}

					System.out.println("----------------"
							+ imageFile.getAbsolutePath());

					bos.write("\r\n".getBytes());
					fs.close();
				}
			}
			bos.write(endline);
			bos.flush();
			result = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Routes results by request code: 3 is a gallery image, 4 a camera photo and 5 a video. A
	 * resultCode of 0 is RESULT_CANCELED, so a cancelled picker changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 0)
			return;

		switch (requestCode) {

		case 3:

			Uri imageUri = data.getData();
			logDebug("本地照片:"+imageUri.toString());
			if (imageUri.toString().startsWith("file")) {
				photoPath = URLDecoder.decode(imageUri.toString().trim()
						.substring(7));

			} else if (imageUri.toString().startsWith("content")) {
				// Providers that expose the DATA column give the path directly. A null there falls
				// back to resolveImagePath.
				Cursor cursor = managedQuery(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				if(cursor!=null){
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					photoPath = cursor.getString(columnIndex);
					if(photoPath == null){
						photoPath = resolveImagePath(imageUri);
					}
				}
			}

			if (photoPath != null) {
				File imageFileSize = new File(photoPath);
				// The limit is 2097152 bytes; an oversized pick is reported and not attached.
				if (imageFileSize.length() > 2 * 1024 * 1024) {
					logToast("请选择小于2M的图片");
				} else {
					logDebug("pathback:" + photoPath);
					imagePaths.add(photoPath);
					refreshTopicImages();
				}

			} else {
				logToast("图片路径获取失败");
			}

			break;

		// The camera has already written to the path set in onClick; processing is handed to
		// ShareSmilePhotoTask on a new thread.
		case 4:
			if (StorageUtil.isSdCardMounted()) {
				photoPath = Environment.getExternalStorageDirectory()
						+ "/camera_topic.jpg";
				cameraPending = true;
				new Thread(new ShareSmilePhotoTask(this)).start();
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
			}
			break;
		case 5:
			Uri videoUri = data.getData();

			if (videoUri.toString().startsWith("file")) {
				videoPath = URLDecoder.decode(videoUri.toString().trim()
						.substring(7));

			} else if (videoUri.toString().startsWith("content")) {
				Cursor cursor = managedQuery(videoUri,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					videoPath = cursor.getString(columnIndex);
				}
			}
			// Falls back to the document-provider lookup when the DATA column gave null.
			if (videoPath == null) {
				videoPath = resolveVideoPath(videoUri);
			}

			if (videoPath != null) {

				if (!videoPath.endsWith(".3gp") && !videoPath.endsWith(".mp4")) {

					logToast("只支持3gp视频和mp4格式");
				} else {
					File videoFile = new File(videoPath);

					// Accepts 51200 to 5242880 bytes inclusive (50 KB to 5 MB). Outside that range
					// videoPath is cleared, so the video stays detached.
					if (videoFile.length() > 5242880L
							|| videoFile.length() < 51200L) {
						logToast("请选择大于50K小于5M的视频");
						videoPath = "";
					} else {

						Bitmap thumbbitmap = FileUtils
								.getVideoThumbnail(this, videoPath);

						// The preview appears only when FileUtils returns a thumbnail; otherwise
						// the path stays attached with no preview.
						if (thumbbitmap != null) {
							videoLayout.setVisibility(View.VISIBLE);
							videoThumb.setVisibility(View.VISIBLE);
							videoDeleteButton.setVisibility(View.VISIBLE);
							videoThumb.setImageBitmap(thumbbitmap);

						} else {
							logDebug("SD卡视频缩略图获取失败");
						}

					}

				}
				logDebug("" + videoPath);

			} else {
				logToast("视频路径获取失败");
			}

			break;
		}
	}

	
	/**
	 * Clears all three slots, then decodes each path within about 680x680 pixels and scales it to
	 * a 50x50 thumbnail. Each call leaves decodedBitmap and thumbnailBitmap holding the last image
	 * drawn.
	 */
	final void refreshTopicImages() {

		for (int i = 0; i < 3; i++) {
			topicImages[i].setImageBitmap(null);
			topicDeleteButtons[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < imagePaths.size(); i++) {

			decodedBitmap = loadScaledBitmap(imagePaths.get(i), 680, 680);
			// A file that cannot be decoded gets no thumbnail.
			thumbnailBitmap = decodedBitmap == null ? null : Bitmap.createScaledBitmap(decodedBitmap, 50, 50,
					true);

			topicImages[i].setImageBitmap(thumbnailBitmap);
			topicDeleteButtons[i].setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Receives the HTTP status, the body and the request id given to HttpTask. Id 3 (image or text
	 * post) is parsed here, its result stored in resultCode and resultMessage, and then
	 * submitHandler is sent what 3. Audio and video replies are passed unparsed to replyHandler as
	 * msg.obj.
	 */
	@Override
	public void onResponse(int Code, String body, int what) {

		logDebug("response连网请求码:" + Code);
		logDebug("body:" + body);
		if (Code == 200) {
			Message message;
			switch (what) {
			case 3:
				responseParser.parseCheck(body);

				resultCode = responseParser.getCheckRet();
				resultMessage = responseParser.getCheckMsg();

				// Cookies from the reply are stored for later requests.
				httpClient.applyCookies(request, this);

				Message msg = new Message();
				msg.what = 3;
				submitHandler.sendMessage(msg);
				break;
			case TYPE_AUDIO:
				message = new Message();
				message.obj = body;
				message.what = 12;
				replyHandler.sendMessage(message);

				break;
			case TYPE_VIDEO:
				message = new Message();
				message.obj = body;
				message.what = 13;
				replyHandler.sendMessage(message);

			}
		} else {
			// A failed upload is reported and the inputs unlocked, as a refused post is.
			resultCode = -1;
			resultMessage = "";
			submitHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Receives what 3 after every id-3 reply and after any non-200 status.
	 */
	Handler submitHandler = new ShareSmileUpdateHandler(this);

	/**
	 * Disables editing and sending while the watermark thread and upload run; unlockInputs
	 * reverses every step.
	 */
	final void lockInputs() {
		sendButton.setEnabled(false);
		topicDeleteButtons[0].setEnabled(false);
		topicDeleteButtons[1].setEnabled(false);
		topicDeleteButtons[2].setEnabled(false);
		titleInput.setEnabled(false);
		contentInput.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
	}

	final void unlockInputs() {
		sendButton.setEnabled(true);
		topicDeleteButtons[0].setEnabled(true);
		topicDeleteButtons[1].setEnabled(true);
		topicDeleteButtons[2].setEnabled(true);
		titleInput.setEnabled(true);
		contentInput.setEnabled(true);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Outcome of the last id-3 reply. 0 means accepted; -1 is set locally for a non-200 status.
	 */
	int resultCode;
	String resultMessage;

	/**
	 * On resultCode 0 it clears the saved drafts, so the next screen opens empty, and closes.
	 * Otherwise it shows the server message. It re-enables send, title and content, but leaves the
	 * thumbnail delete buttons as lockInputs set them.
	 */
	final void onSendResult() {
		if (resultCode == 0) {
			AppConfig.smileTitleDraft = "";
			AppConfig.smileContentDraft = "";
			Toast.makeText(this, "投稿成功!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "投稿失败!" + resultMessage, Toast.LENGTH_SHORT).show();

		}
		sendButton.setEnabled(true);
		titleInput.setEnabled(true);
		contentInput.setEnabled(true);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Mirrors the exit button: it signals saveHandler and stores the drafts before finishing with
	 * the same transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		final File file = new File(storageDir + AppConfig.anotherId + ".jpg");
		if (AppConfig.isLoggedIn) {
			if (file.exists()) {
				Message msg = new Message();
				msg.what = 0;
				saveHandler.sendMessage(msg);
			}
		}
		AppConfig.smileTitleDraft = titleInput.getText().toString().trim();
		AppConfig.smileContentDraft = contentInput.getText().toString().trim();
		hideKeyboard();
		finish();
		overridePendingTransition(R.anim.center_view, R.anim.down_to_view);

	}

	/**
	 * Hides the soft keyboard using the decor view's window token, so it works whichever field has
	 * focus.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Reads only the image bounds first, picks inSampleSize, then decodes for real. Example: a
	 * 4000x3000 photo with 680x680 gets factor 8 and decodes to 500x375. Decode errors return
	 * null.
	 */
	public static Bitmap loadScaledBitmap(String filePath, int width,
			int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath, options);

		// Images less than twice as tall as wide are sampled toward width*height pixels. Taller
		// ones use width/480, truncated: 1000 wide gives 2, and under 480 wide gives 0, which the
		// decoder treats as 1.
		if (options.outWidth * 2 > options.outHeight)
			options.inSampleSize = computeSampleSize(options, -1, width * height);
		else
			options.inSampleSize = (int) (options.outWidth / 480.00f);

		options.inJustDecodeBounds = false;

		Bitmap decodedBitmap = null;
		try {
			decodedBitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodedBitmap;
	}

	/**
	 * Rounds the base factor up to a power of two when it is 8 or less, and otherwise up to a
	 * multiple of 8: 3 becomes 4, 6 becomes 8 and 10 becomes 16.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		final int initialSize = computeSampleBase(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels.
	 * upperBound is the largest that keeps both sides at least minSideLength. A value of -1
	 * disables either limit. With only a pixel limit, 4000x3000 against 462400 gives
	 * ceil(sqrt(25.95)) = 6.
	 */
	private static int computeSampleBase(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		final double w = options.outWidth;
		final double h = options.outHeight;
		final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));
		if (upperBound < lowerBound)
			return lowerBound;
		if ((maxNumOfPixels == -1) && (minSideLength == -1))
			return 1;
		else if (minSideLength == -1)
			return lowerBound;
		else
			return upperBound;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with StatService.onPause so that page time is recorded per visit.
		StatService.onResume(this);
	} // onResume

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	} // onPause

	/**
	 * Stops playback and deletes the clip, so a recording never outlives the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
		if (audioFile.exists()) {
			audioFile.delete();
		}
	}

	/**
	 * Rejects files over 5 MB at send time. It shows the progress bar but does not lock the
	 * inputs, and the reply returns under TYPE_VIDEO.
	 */
	private void sendVideoWithText(String title, String content) {

		File file = new File(videoPath);
		if (file.exists()) {
			if (file.length() > 1024 * 1024 * 5) {
				logToast("请发送小于5M的视频文件");

			} else {
				progressBar.setVisibility(View.VISIBLE);
				postBody = buildMultipartBody(title, content, "", videoPath,
						new ArrayList<String>());
				try {
					request = new HttpTask(uploadUrl, this, TYPE_VIDEO);
					httpClient = new CookieHelper();
					httpClient.fetchCookies(request, this);

					request.setMethod("POST");
					request.setPostBody(postBody);
					request.addHeader(
							"Content-Type",
							"multipart/form-data; boundary=------------------------7dc2fd5c0894");
					request.start();
					logDebug("上传视频笑话");
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			logToast("文件异常");
		}
	}

	void logDebug(String s) {
		MessageUtils.logInfo("ShareSmileActivity", s);
	}

	void logToast(String s) {
		MessageUtils.showToast(this, s, 0);
	}

	/**
	 * On API 19 and above it takes the part of the document id after the colon as the _ID of a row
	 * in the external images table and reads its DATA column. Below 19 it queries the URI itself.
	 * It returns null when no row matches.
	 */
	@TargetApi(19)
	private String resolveImagePath(Uri imageUri) {
		String path = null;
		if (Build.VERSION.SDK_INT >= 19) {

			String docId = DocumentsContract.getDocumentId(imageUri);

			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
					MediaStore.Images.Media._ID + "=?",
					new String[] { docId.split(":")[1] }, null);

			int columnIndex = cursor.getColumnIndex(proj[0]);

			if (cursor.moveToFirst()) {
				path = cursor.getString(columnIndex);

			}
			cursor.close();

		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(imageUri, proj, null,
					null, null);
			int col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(col);

		}
		if (path != null) {
			logDebug("4.4+路径：" + path);
		} else {
			logDebug("4.4+路径获取失败");

		}
		return path;
	}

	/**
	 * Same lookup as resolveImagePath, but against the external video table.
	 */
	@TargetApi(19)
	private String resolveVideoPath(Uri videoUri) {
		String path = null;
		if (Build.VERSION.SDK_INT >= 19) {

			String docId = DocumentsContract.getDocumentId(videoUri);

			String[] proj = { MediaStore.Video.Media.DATA };
			Cursor cursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
					MediaStore.Video.Media._ID + "=?",
					new String[] { docId.split(":")[1] }, null);

			int columnIndex = cursor.getColumnIndex(proj[0]);

			if (cursor.moveToFirst()) {
				path = cursor.getString(columnIndex);

			}
			cursor.close();

		} else {
			String[] proj = { MediaStore.Video.Media.DATA };
			Cursor cursor = getContentResolver().query(videoUri, proj, null,
					null, null);
			int col = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(col);

		}
		if (path != null) {
			logDebug("4.4+路径：" + path);
		} else {
			logDebug("4.4+路径获取失败");

		}
		return path;
	}

	/**
	 * Index 0 is video, 1 is camera and 2 is gallery; the index also sets each button's angle.
	 * With three buttons, timeStep = 40/3 = 13 ms and angleStep = π/4, placing the buttons at 0°,
	 * 45° and 90°.
	 */
	private void initMenuButtons() {
		menuButtons = new Button[3];

		menuButtons[1] = (Button) findViewById(R.id.i_img_add_photo);

		menuButtons[0] = (Button) findViewById(R.id.i_img_video);
		menuButtons[2] = (Button) findViewById(R.id.i_img_add_picture);

		menuButton = (Button) findViewById(R.id.i_btn_menu);
		menuButton.setOnClickListener(this);

		for (int i = 0; i < menuButtons.length; i++) {

			menuButtons[i].setTag(String.valueOf(i));
			menuButtons[i].setOnClickListener(this);
		}
		timeStep = 40 / menuButtons.length;
		angleStep = (float) Math.PI / (2 * (menuButtons.length - 1));
	}

	/**
	 * Moves each button out from the collapsed corner along a 135-unit arc. i=0 goes straight up
	 * 135, i=1 goes up and left about 95.5 each, and i=2 goes left 135. Durations are 160, 173 and
	 * 186 ms.
	 */
	private void openMenu() {
		menuOpen = true;

		for (int i = 0; i < 3; i++) {
			float deltaX = (float) (135 * Math.sin(i * angleStep));
			float deltaY = (float) (135 * Math.cos(i * angleStep));

			Animation moveAnimation = createMoveAnimation(
					-deltaX,
					-deltaY,
					AppConfig.screenWidth * 0 + AppConfig.screenWidth - ((int) deltaX + 75),
					menuCenterY - (int) deltaY, 
					menuButtons[i], timeStep * i + animationDelay);

			menuButtons[i].startAnimation(moveAnimation);

			menuButtons[i].setVisibility(View.VISIBLE);
		}
		geometryView.startAnimation(createFadeAnimation(0.0f, 1.0f,
				geometryView, 200));
	}

	/**
	 * Plays the opening moves in reverse over 200, 187 and 174 ms and returns each button to the
	 * collapsed margins. A call while already closed does nothing.
	 */
	private void closeMenu() {
		if (!menuOpen) {
			return;
		}
		menuOpen = false;
		for (int i = 0; i < menuButtons.length; i++) {
			float deltaX = (float) (135 * Math.sin(i * angleStep));
			float deltaY = (float) (135 * Math.cos(i * angleStep));

			Animation moveAnimation = createMoveAnimation(deltaX, deltaY, AppConfig.screenWidth
					* 0 + AppConfig.screenWidth - 75, menuCenterY, menuButtons[i],
					animationDuration - timeStep * i);

			menuButtons[i].startAnimation(moveAnimation);

			// INVISIBLE rather than GONE keeps each button's space in the layout.
			menuButtons[i].setVisibility(View.INVISIBLE);
		}
		geometryView.startAnimation(createFadeAnimation(1.0f, 0.0f,
				geometryView, animationDuration));

	}

	private Animation createFadeAnimation(float start, float end, View view,
			long duration) {
		Animation animation = new AlphaAnimation(start, end);
		FadeListener listener = new FadeListener(this, start, view);
		animation.setAnimationListener(listener);

		animation.setDuration(duration);

		return animation;
	}

	/**
	 * TranslateAnimation only moves the drawing. At the end, the listener sets the view's real
	 * margins to (x, y) so the button sits, and takes clicks, where it appears.
	 */
	private Animation createMoveAnimation(float xDelta, float yDelta,
			final int x, final int y, final View view, long duration) {
		Animation animation = new TranslateAnimation(0, xDelta, 0, yDelta);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				params.setMargins(x, y, 0, 0);
				view.setLayoutParams(params);

			}
		});
		animation.setDuration(duration);
		return animation;
	}

}
