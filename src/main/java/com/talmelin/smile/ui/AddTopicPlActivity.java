/*
 * Screen for writing a comment of text plus up to three pictures, posted as a multipart form to
 * the "path" URL from the intent, with the stored latitude and longitude appended. Send checks the
 * network, that text or a picture is present, and the length limit. It then locks the inputs and
 * starts a WatermarkThread with the picture paths and sendHandler. startUpload builds the body and
 * starts a POST HttpTask. onResponse stores the result and signals myHandler, and
 * onPublishFinished either closes the screen or reports failure. Unsent text survives as a draft
 * in AppConfig.topicCommentDraft.
 */
package com.talmelin.smile.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelin.smile.download.CommentResult;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.CookieHelper;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.StorageUtil;
import com.talmelin.smile.tool.WatermarkThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 评论页面
 * 
 *
 */
public class AddTopicPlActivity extends AddTopicBaseActivity implements OnClickListener,
		HttpCallback {

	// 几个控件
	ImageView exitButton, sendButton;
	/**
	 * Static, so it refers to the edit box of the most recently created instance of this screen.
	 */
	public static EditText commentEdit;
	ProgressBar progressBar;
	// 拍照和图片显示
	View addPictureView;
	/**
	 * Parallel slots: picViews[i] previews imagePaths.get(i), and deleteViews[i] removes that same
	 * entry.
	 */
	ImageView picViews[] = new ImageView[3];
	ImageView deleteViews[] = new ImageView[3];

	// 评论内容
	String commentText;

	// 发送评论线程
	WatermarkThread sendThread;
	//定位成功拼接上的参数
	private static String pathWithLocation = "";

	/**
	 * Static, so it holds the last bitmap decoded by decodeSampledBitmap from any caller.
	 */
	public static Bitmap decodedBitmap = null;
	Bitmap rawBitmap, scaledBitmap;
	private String[] dialogItems = { "选择本地图片", "拍照" };

	// 发布评论所用的通讯参数
	CookieHelper uploader;
	HttpTask uploadRequest;
	byte[] uploadBytes;

	// 评论结果内容
	CommentResult commentResult;
	/**
	 * Filled by onResponse and read by onPublishFinished. Code 0 means success, and -1 is set when
	 * the HTTP request fails.
	 */
	int resultCode;
	String resultMessage;
	/**
	 * Empty when the server gives no id.
	 */
	String resultId = "";
	// 加完水印后上传；评论完了之后更改界面UI的是 myHandler
	Handler sendHandler = new AddTopicCompressHandler(this);

	/**
	 * 当activity将被创建时执行，如果不销毁，是在整个过程中起回调作用的
	 * 
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtopicpl);
		MyApplication.getInstance().addActivity(this);

		File dir = new File(AppConfig.appRootDir);
		if (!dir.exists())
			dir.mkdirs();

		Intent intent = getIntent();
		// Coordinates are appended with '&', so they join whatever query the passed path already
		// carries.
		pathWithLocation = intent.getStringExtra("path") + "&lat="
				+ AppConfig.latitude + "&lng=" + AppConfig.longitude;
		initViews();

		// The draft (AppConfig.topicCommentDraft) must be non-null here; a non-empty draft is restored.
		if (!AppConfig.topicCommentDraft.equals("")) {
			commentEdit.setText(AppConfig.topicCommentDraft);
		}
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initViews() {
		commentResult = new CommentResult();

		exitButton = (ImageView) findViewById(R.id.topic_comment_exit);
		sendButton = (ImageView) findViewById(R.id.topic_comment_send);
		exitButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		textLengthView = (TextView) findViewById(R.id.textlength);
		commentEdit = (EditText) findViewById(R.id.topic_comment);
		commentEdit.addTextChangedListener(new AddTopicTextWatcher(this));

		progressBar = (ProgressBar) findViewById(R.id.topic_comment_progress);

		addPictureView = (View) findViewById(R.id.topic_comment_addpicture);
		addPictureView.setOnClickListener(this);

		picViews[0] = (ImageView) findViewById(R.id.topic_comment_pic_show1);
		picViews[1] = (ImageView) findViewById(R.id.topic_comment_pic_show2);
		picViews[2] = (ImageView) findViewById(R.id.topic_comment_pic_show3);

		deleteViews[0] = (ImageView) findViewById(R.id.topic_comment_delete1);
		deleteViews[1] = (ImageView) findViewById(R.id.topic_comment_delete2);
		deleteViews[2] = (ImageView) findViewById(R.id.topic_comment_delete3);
		deleteViews[0].setOnClickListener(this);
		deleteViews[1].setOnClickListener(this);
		deleteViews[2].setOnClickListener(this);

		imagePaths = new ArrayList<String>();
	}
	@Override
	public void onBackPressed() {
		// Same draft-and-close steps as the exit button, so leaving either way keeps the trimmed
		// text.
		super.onBackPressed();
		//按返回键要保存草稿
		AppConfig.topicCommentDraft = commentEdit.getText().toString().trim();
		finish();
		overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
	}
	/**
	 * 当跳回到此页面时执行
	 */
	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.d.a(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.d.b(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_comment_exit:
			AppConfig.topicCommentDraft = commentEdit.getText().toString().trim();
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
			break;
		case R.id.topic_comment_send:
			if (!AppConfig.isNetworkConnected) {
				//没有网络就一会再试吧
				Toast.makeText(this,
						"网络不给力哟~",
						Toast.LENGTH_SHORT).show();
				break;
			}
			commentText = commentEdit.getText().toString().trim();
			//提交前的检查
			if (commentText.equals("") && imagePaths.size() == 0) {
				Toast.makeText(this, "请先输入评论内容~", Toast.LENGTH_SHORT).show();
				break;
			}

			// textLength and maxLength come from the base activity; the watcher added in initViews
			// is attached to the edit box.
			if (textLength > maxLength) {
				Toast.makeText(this, "字数超过" + maxLength, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			/**
			 * 提交
			 */		
			disableInputs();
			// Inputs are locked before the post thread starts so a second tap cannot send twice;
			// onPublishFinished unlocks them.
			sendThread = new WatermarkThread(this, true, imagePaths, sendHandler);
			sendThread.start();
			break;
		case R.id.topic_comment_delete1:
			// refreshImagePreviews shows delete button i only when slot i holds a path, so the index is
			// in range. Removing shifts later images down one slot before the redraw.
			imagePaths.remove(0);
			refreshImagePreviews();
			break;
		case R.id.topic_comment_delete2:
			imagePaths.remove(1);
			refreshImagePreviews();
			break;
		case R.id.topic_comment_delete3:
			imagePaths.remove(2);
			refreshImagePreviews();
			break;
		case R.id.topic_comment_addpicture:
			// Three is the number of preview slots.
			if (imagePaths.size() < 3) {
				showPicChooser();
			} else {
				Toast.makeText(this, "最大可支持三张图片", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * 关闭输入框及按钮
	 */
	final void disableInputs() {
		// Mirrored by enableInputs, which onPublishFinished calls once a result arrives.
		this.sendButton.setEnabled(false);
		this.addPictureView.setEnabled(false);
		this.deleteViews[0].setEnabled(false);
		this.deleteViews[1].setEnabled(false);
		this.deleteViews[2].setEnabled(false);
		this.commentEdit.setEnabled(false);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 开启输入框及按钮
	 */
	final void enableInputs() {
		this.sendButton.setEnabled(true);
		this.addPictureView.setEnabled(true);
		this.deleteViews[0].setEnabled(true);
		this.deleteViews[1].setEnabled(true);
		this.deleteViews[2].setEnabled(true);
		this.commentEdit.setEnabled(true);
		this.progressBar.setVisibility(View.GONE);
	}

	/**
	 * 刷新图片显示
	 */
	final void refreshImagePreviews() {
		// Every slot is cleared first, so a removed picture leaves no stale thumbnail or delete
		// button behind.
		for (int i = 0; i < 3; i++) {
			picViews[i].setImageBitmap(null);
			deleteViews[i].setVisibility(View.GONE);
		}

		for (int i = 0; i < imagePaths.size(); i++) {
			rawBitmap = AddTopicPlActivity.decodeSampledBitmap(imagePaths.get(i), 680, 680);
			// Decoded within a 680x680 pixel budget, then shrunk to a 50x50 thumbnail; a file that
			// does not decode leaves its slot empty.
			scaledBitmap = rawBitmap == null ? null : Bitmap.createScaledBitmap(rawBitmap,
					50, 50, true);
			picViews[i].setImageBitmap(scaledBitmap);
			deleteViews[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示dialog对话框
	 */
	private void showPicChooser() {
		// Item selection is handled by AddTopicPickerListener. Results return to onActivityResult,
		// which treats request code 3 as a gallery pick and 4 as a camera shot.
		new AlertDialog.Builder(this)
				.setTitle("添加图片")
				.setItems(dialogItems, new AddTopicPickerListener(this))
				.setNegativeButton("取消", new AddTopicDismissListener(this))
				.show();
	}

	/**
	 * 选好之后的返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 相册选择图片
			case 3:
				Uri uri = data.getData();
				imagePath = null; // a pick that gives no file path adds no picture
				if (uri.toString().startsWith("file")) {
					imagePath = URLDecoder.decode(uri.toString().trim()
							.substring(7));
				} else if (uri.toString().startsWith("content")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// A content URI carries no file path, so the path is read from the image's
					// DATA column.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(proj[0]);
						if (cursor.moveToFirst()) // no row: no path
							imagePath = cursor.getString(column_index);
					}
				}
				if (imagePath != null) imagePaths.add(imagePath);
				refreshImagePreviews();
				break;
			// 拍照
			case 4:
				if (StorageUtil.isSdCardMounted()) {
					// The camera picture goes to one fixed file, and AddTopicUploadTask handles it
					// on a background thread.
					imagePath = "/sdcard/camera_topic.jpg";
					pendingCamera = true;
					new Thread(new AddTopicUploadTask(this)).start();
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
		}
	}

	/**
	 * 按指定大小解析图片
	 */
	public static Bitmap decodeSampledBitmap(String pathName, int width,
			int height) 
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;

		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		
		// Images no taller than twice their width use the pixel budget. For example, 3000x2000
		// against 680*680 = 462400 gives ceil(sqrt(6000000/462400)) = 4, which is already a power
		// of two, so the sample size is 4.
		if(options.outWidth * 2 > options.outHeight){
			options.inSampleSize=computeSampleSize(options,-1,width*height);
		}else{
			// Very tall images are sampled by width instead. For example, a width of 1080 gives
			// 1080/480 = 2.25, truncated to 2.
			options.inSampleSize=(int) (options.outWidth/480f);
		}
		
		options.inJustDecodeBounds = false;
		Bitmap bitmap;
		try {
			// Also stored in the static decodedBitmap field.
			decodedBitmap = BitmapFactory.decodeFile(pathName, options);
			bitmap = decodedBitmap;
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Small factors are rounded up to a power of two, so 3 becomes 4. Larger ones are rounded
		// up to a multiple of 8, so 11 becomes (11+7)/8*8 = 16.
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
	private static int computeInSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest factor that fits the image within maxNumOfPixels. upperBound
		// is the largest factor that keeps the shorter side at least minSideLength, and it
		// defaults to 128 when that limit is -1.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 :(int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			// Only the pixel budget applies here, which is the case for decodeSampledBitmap's call
			// with minSideLength -1.
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	/**
	 * 提交评论
	 */
	protected void startUpload(ArrayList<String> list) {
		// Built from the text captured at send time; it is null if any step of the build throws.
		uploadBytes = buildMultipartBody(commentText, list);
		try {
			// Call type 1 tags this request; onResponse reads the reply of that type with status 200,
			// and any other status fails the comment.
			uploadRequest = new HttpTask(pathWithLocation, this, 1);

			uploader = new CookieHelper();
			// Cookies are fetched onto the request before sending, and onResponse applies the
			// reply's cookies through the same helper.
			uploader.fetchCookies(uploadRequest, this);
			uploadRequest.setMethod("POST");
			uploadRequest.setPostBody(uploadBytes);

			// The header boundary is the body's part delimiter without its leading "--", as
			// multipart form encoding requires.
			uploadRequest.addHeader("Content-Type","multipart/form-data; boundary=------------------------7dc2fd5c0894");
			uploadRequest.start();
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 拼接multipart请求体
	 */
	private byte[] buildMultipartBody(String text, ArrayList<String> imagePaths) {
		byte[] multipartBodyBytes = null;

		try {
			// Each part opens with this delimiter line, and the closing delimiter adds a trailing
			// "--".
			String boundary = "--------------------------7dc2fd5c0894";
			String end = "\r\n--------------------------7dc2fd5c0894--\r\n";

			StringBuffer fields = new StringBuffer();

			fields.append(boundary + "\r\n");
			fields.append("Content-Disposition: form-data; name=\"tpl\"\r\n\r\n");
			// The text goes URL-encoded into form field "tpl", ahead of all pictures.
			fields.append(URLEncoder.encode(text) + "\r\n");

			ByteArrayOutputStream beginBaos = new ByteArrayOutputStream();

			beginBaos.write(fields.toString().getBytes());

			int count = imagePaths.size();
			for (int i = 0; i < count; i++) {
				String imagePath = imagePaths.get(i);
				File imageFile = new File(imagePath);
				// Paths whose file is missing are skipped without error.
				if (imageFile.exists()) {
					String contentDisposition = null;
					contentDisposition = new StringBuilder()
							.append("Content-Disposition: ")
							.append("form-data;")
							.append("name=\"uploadedimg[]\";")
							.append("filename=\"").append(imageFile.getName())
							.append("\"\r\n").toString();

					StringBuilder fileHeader = new StringBuilder()
							.append(boundary + "\r\n")
							.append(contentDisposition)
							.append("Content-Type:image/pjpeg")
							.append("\r\n\r\n");
					beginBaos.write(fileHeader.toString().getBytes());

					FileInputStream fis = new FileInputStream(imageFile);
					byte[] buf = new byte[1024];

					int numRead;
					// Copied in 1 KB chunks, followed by CRLF so the next delimiter starts on its
					// own line.
					while ((numRead = fis.read(buf)) != -1) {
						beginBaos.write(buf, 0, numRead);
					}
					System.out.println("----------------"
							+ imageFile.getAbsolutePath());

					beginBaos.write("\r\n".getBytes());
					fis.close();
				}
			}

			beginBaos.write(end.getBytes());
			beginBaos.flush();
			multipartBodyBytes = beginBaos.toByteArray();
			beginBaos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return multipartBodyBytes;
	}

	@Override
	public void onResponse(int code, String data, int callType) {
		if (code == 200) {
			switch (callType) {
			case 1:
				commentResult.parse(data);
				resultCode = commentResult.getCode();
				resultMessage = commentResult.getMessage();
				resultId = commentResult.getId();
				uploader.applyCookies(uploadRequest, this);
				// UI updates go through myHandler instead of being made in this callback.
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessage(msg);
				break;
			}
		} else {
			// a failed request is a failed comment: the page says so and can send again
			resultCode = -1;
			resultMessage = "";
			myHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 评论提交完了之后的事件处理
	 */
	final void onPublishFinished() {
		// On success the saved draft is cleared, the screen closes, and a toast confirms the
		// comment.
		if (resultCode == 0) {
			AppConfig.topicCommentDraft = "";
			// Keeps the earlier comment id (AppConfig.lastCommentId) when the server returns no id.
			if(!resultId.equals("")){
				AppConfig.lastCommentId = resultId;
			}
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
			Toast.makeText(this, "评论成功!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "评论失败!" + resultMessage, Toast.LENGTH_SHORT)
					.show();
		}
		// Runs in both branches, so after a failure the user can edit and send again.
		enableInputs();
	}

}
