/*
 * Lets the user write a topic with a title, a body and up to six pictures, then posts it as a
 * multipart form to a URL built from the intent path plus the stored latitude and longitude. Send
 * validates the input, locks the form and starts a WatermarkThread over imagePaths that reports to
 * uploadHandler. startUpload builds the body and sends it through HttpTask with cookies from
 * CookieHelper. onResponse stores the outcome in publishResult and posts message 1 to myHandler,
 * and onPublishFinished either closes the screen or shows a failure toast. Unsent title and body
 * survive as drafts in AppConfig across visits.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.ads.ApiResponse;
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

public class AddTopicActivity extends AddTopicBaseActivity implements View.OnClickListener,HttpCallback {
	/**
	 * Six preview slots and their delete buttons; slot i shows imagePaths entry i, which is why
	 * the list is capped at six.
	 */
	ImageView[] picViews = new ImageView[6];
	ImageView[] deleteButtons = new ImageView[6];
	ImageButton sendButton;
	ImageButton exitButton;
	EditText titleEdit;
	EditText contentEdit;
	View addPictureButton;
	ProgressBar progressBar;
	ApiResponse topicService;
	/**
	 * Static, so it is shared by every instance and set anew in each onCreate.
	 */
	private static String requestUrl="";
	byte[] requestBody;
	String title;
    String content;
	HttpTask request;
	CookieHelper sender;

	Handler uploadHandler = new AddTopicCompressHandler(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtopic);
        MyApplication.getInstance().addActivity(this);
        File savedTopicDir = new File(AppConfig.topicDir);
		if (!savedTopicDir.exists()) {
			savedTopicDir.mkdirs();
		}
		Intent intent = getIntent();
		// Latitude and longitude from AppConfig are joined to the path extra with & as lat and lng
		// parameters.
		requestUrl = intent.getStringExtra("path")+"&lat="+AppConfig.latitude+"&lng="+AppConfig.longitude;
		initViews();
        /* 将之前保留的文字设置给title和content的EditText */
		if (!AppConfig.topicTitleDraft.equals("")){
			// Drafts saved by the exit button or Back are put back; an empty draft leaves the
			// field as inflated.
			titleEdit.setText(AppConfig.topicTitleDraft);
		}
		if (!AppConfig.topicContentDraft.equals("")){
			contentEdit.setText(AppConfig.topicContentDraft);
		}
    }

	private void initViews() {
		topicService = new ApiResponse();
		exitButton = (ImageButton) this.findViewById(R.id.topic_exit);
		sendButton = (ImageButton) this.findViewById(R.id.topic_send);
		exitButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		textLengthView = (TextView) this.findViewById(R.id.text_length);
		titleEdit = (EditText) this.findViewById(R.id.et_topic_title);
		contentEdit = (EditText) this.findViewById(R.id.et_topic_content);
		contentEdit.addTextChangedListener(new AddTopicTextWatcher(this));
		addPictureButton = this.findViewById(R.id.topic_addpicture);
		addPictureButton.setOnClickListener(this);
		picViews[0] = (ImageView) this.findViewById(R.id.topic_pic_show1);
		picViews[1] = (ImageView) this.findViewById(R.id.topic_pic_show2);
		picViews[2] = (ImageView) this.findViewById(R.id.topic_pic_show3);
		picViews[3] = (ImageView) this.findViewById(R.id.topic_pic_show4);
		picViews[4] = (ImageView) this.findViewById(R.id.topic_pic_show5);
		picViews[5] = (ImageView) this.findViewById(R.id.topic_pic_show6);
		deleteButtons[0] = (ImageView) this.findViewById(R.id.topic_delete1);
		deleteButtons[1] = (ImageView) this.findViewById(R.id.topic_delete2);
		deleteButtons[2] = (ImageView) this.findViewById(R.id.topic_delete3);
		deleteButtons[3] = (ImageView) this.findViewById(R.id.topic_delete4);
		deleteButtons[4] = (ImageView) this.findViewById(R.id.topic_delete5);
		deleteButtons[5] = (ImageView) this.findViewById(R.id.topic_delete6);
		deleteButtons[0].setOnClickListener(this);
		deleteButtons[1].setOnClickListener(this);
		deleteButtons[2].setOnClickListener(this);
		deleteButtons[3].setOnClickListener(this);
		deleteButtons[4].setOnClickListener(this);
		deleteButtons[5].setOnClickListener(this);
		progressBar = (ProgressBar)this.findViewById(R.id.topic_progress);
		imagePaths = new ArrayList<String>();
	}
	@Override
	public void onBackPressed() {
    	super.onBackPressed();
       /* 将title和content的EditText中的文字保留到全局变量 */
		AppConfig.topicTitleDraft = titleEdit.getText().toString().trim();
		AppConfig.topicContentDraft = contentEdit.getText().toString().trim();
    	// The trimmed text saved above is what onCreate restores on the next visit.
    	this.finish();
    	this.overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
    }
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.topic_exit:
				/* 将title和content的EditText中的文字保留到全局变量 */
				AppConfig.topicTitleDraft = titleEdit.getText().toString().trim();
				AppConfig.topicContentDraft = contentEdit.getText().toString().trim();
				this.finish();
				this.overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
				break;
			case R.id.topic_send:
				// Checks run in order: connection, non-empty trimmed title, non-empty trimmed
				// body, then textLength against maxLength; the first failure shows a toast and
				// nothing is sent.
				if (!AppConfig.isNetworkConnected) {
					Toast.makeText(this, "网络不给力哟~", Toast.LENGTH_SHORT).show();
					break;
				}
				title = titleEdit.getText().toString().trim();
				content = contentEdit.getText().toString().trim();
				if(title.equals("")){
					Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
					break;
				}
				if(content.equals("")){
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
					break;
				}
				if(textLength > maxLength){
					Toast.makeText(this, "字数超过"+maxLength, Toast.LENGTH_SHORT).show();
					break;
				}
				// Inputs are locked before the thread starts so title, content and imagePaths stay
				// unchanged while pictures are processed; enableInputs in onPublishFinished
				// unlocks them.
				disableInputs();
				uploadThread = new WatermarkThread(this,true,imagePaths,uploadHandler);
				uploadThread.start();
				break;
			case R.id.topic_delete1:
				// Delete button i is visible only when entry i exists, so remove(i) gets a valid
				// index; later entries shift down and refreshImagePreviews redraws them one slot
				// earlier.
				imagePaths.remove(0);
				refreshImagePreviews();
				break;
			case R.id.topic_delete2:
				imagePaths.remove(1);
				refreshImagePreviews();
				break;
			case R.id.topic_delete3:
				imagePaths.remove(2);
				refreshImagePreviews();
				break;
			case R.id.topic_delete4:
				imagePaths.remove(3);
				refreshImagePreviews();
				break;
			case R.id.topic_delete5:
				imagePaths.remove(4);
				refreshImagePreviews();
				break;
			case R.id.topic_delete6:
				imagePaths.remove(5);
				refreshImagePreviews();
				break;
			case R.id.topic_addpicture:
				// Six is the slot count, so a seventh picture is refused here before the picker
				// opens.
				if(imagePaths.size() < 6){
					showPickDialog();
				}else{
					Toast.makeText(this, "最大可支持六张图片", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	WatermarkThread uploadThread;
	protected void startUpload(ArrayList<String> imagePaths) {
		requestBody = buildMultipartBody(title, content, imagePaths);
		try {
			// Token 1 is passed back to onResponse, which acts on that token only after a 200
			// reply.
			request = new HttpTask(requestUrl,AddTopicActivity.this,1);
			sender = new CookieHelper();
			// Cookies are attached before the request starts; after a successful reply
			// applyCookies is called with the same request.
			sender.fetchCookies(request, AddTopicActivity.this);
			request.setMethod("POST");
			request.setPostBody(requestBody);
			// This boundary must match the delimiter lines written by buildMultipartBody, or the
			// parts cannot be split apart.
			request.addHeader("Content-Type",
					"multipart/form-data; boundary=------------------------7dc2fd5c0894");
			request.start();
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	final void disableInputs() {
		sendButton.setEnabled(false);
		addPictureButton.setEnabled(false);
		deleteButtons[0].setEnabled(false);
		deleteButtons[1].setEnabled(false);
		deleteButtons[2].setEnabled(false);
		deleteButtons[3].setEnabled(false);
		deleteButtons[4].setEnabled(false);
		deleteButtons[5].setEnabled(false);
		titleEdit.setEnabled(false);
		contentEdit.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
	}

	final void enableInputs() {
		sendButton.setEnabled(true);
		addPictureButton.setEnabled(true);
		deleteButtons[0].setEnabled(true);
		deleteButtons[1].setEnabled(true);
		deleteButtons[2].setEnabled(true);
		deleteButtons[3].setEnabled(true);
		deleteButtons[4].setEnabled(true);
		deleteButtons[5].setEnabled(true);
		titleEdit.setEnabled(true);
		contentEdit.setEnabled(true);
		progressBar.setVisibility(View.GONE);
	}
	
	private String[] pickOptions ={"选择本地图片","拍照"};

	private void showPickDialog() {
		new AlertDialog.Builder(this)
		.setTitle("添加图片")
		.setItems(pickOptions,new AddTopicPickerListener(this))
		.setNegativeButton("取消",new AddTopicDismissListener(this)).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so an aborted pick or capture leaves imagePaths
		// unchanged.
		if (resultCode!=RESULT_CANCELED) {
			switch (requestCode) {
			case 3:
				Uri uri = data.getData();
				imagePath = null; // a pick that gives no file path adds no picture
				if (uri.toString().startsWith("file")) {
					imagePath = URLDecoder.decode(uri.toString().trim().substring(7));
				} else if (uri.toString().startsWith("content")) {
					// A content URI is resolved to a file path through the MediaStore DATA column.
					Cursor cursor = managedQuery(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.moveToFirst()) // no row: no path
							imagePath = cursor.getString(column_index);
					}
				}
				if (imagePath != null) imagePaths.add(imagePath);
				refreshImagePreviews();
				break;
			case 4:
				if (StorageUtil.isSdCardMounted()) {
					// The capture case uses a fixed file path, sets pendingCamera and starts
					// AddTopicUploadTask on a background thread rather than adding to imagePaths
					// here.
					imagePath = "/sdcard/camera_topic.jpg";
					pendingCamera = true;
				    new Thread(new AddTopicUploadTask(this)).start();			
				}else{
					Toast.makeText(this, "未找到存储卡，无法存储照片！",Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}

	final void refreshImagePreviews() {
		// Every slot is cleared first, so a slot freed by a deletion does not keep an old picture.
		for (int i = 0; i < 6; i++) {
			picViews[i].setImageBitmap(null);
			deleteButtons[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < imagePaths.size(); i++) {
			// Each picture is decoded near 680x680 and shrunk to a 50x50 thumbnail; a failed
			// decode leaves the slot blank while its delete button still shows.
			fullBitmap = decodeSampledBitmap(imagePaths.get(i), 680, 680);
			thumbBitmap = fullBitmap == null ? null : Bitmap.createScaledBitmap(fullBitmap, 50, 50, true);
			picViews[i].setImageBitmap(thumbBitmap);
			deleteButtons[i].setVisibility(View.VISIBLE);
		}
	}

	Bitmap fullBitmap;
	Bitmap thumbBitmap;

	/**
	 * Static, so it holds the last bitmap decoded by any caller until the next decode replaces it.
	 */
	public static Bitmap decodedBitmap = null;

	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The first decode reads only the size into outWidth and outHeight, which picks
		// inSampleSize before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Calculate inSampleSize
		if (options.outWidth * 2 > options.outHeight) {
			// Images less than twice as tall as wide are sampled to fit about reqWidth * reqHeight
			// pixels: 4000x3000 with 680x680 gives 6, rounded up to 8, decoding to 500x375.
			options.inSampleSize = (int) computeSampleSize(options, -1,
					(reqWidth * reqHeight));
		} else {
			// Taller images use width / 480, truncated: 1000x3000 gives 2.
			options.inSampleSize = (int) ((float) options.outWidth / (float) 480);
		}
		options.inJustDecodeBounds = false;
		try {
			decodedBitmap = BitmapFactory.decodeFile(path, options);
			return decodedBitmap;
		} catch (Exception err) {
			err.printStackTrace();
			return null;
		}
	}

	/*
	 * 计算采样率功能
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = calculateInSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// Values up to 8 are raised to the next power of two (3 becomes 4, 6 becomes 8, 1 stays
		// 1); larger ones round up to a multiple of 8 (9 and 12 both become 16).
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

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// lowerBound is the smallest factor that fits maxNumOfPixels, upperBound the largest that
		// keeps both sides at least minSideLength; -1 turns either limit off.
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = 1;
		if (maxNumOfPixels == -1)
			lowerBound = 1;
		else {
			lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}
		int upperBound = 128;
		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		// With only a pixel limit the smallest fitting factor is returned; with a side limit, the
		// largest factor that still respects it.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	private byte[] buildMultipartBody(String title, String content,
			ArrayList<String> imagePaths) {
		byte[] result = null;
		try {
			// Closing delimiter: the boundary line followed by two dashes ends the multipart body.
			byte[] end = "\r\n--------------------------7dc2fd5c0894--\r\n".getBytes();
			StringBuffer sb = new StringBuffer();
			sb.append("--------------------------7dc2fd5c0894" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"title\"" + "\r\n\r\n");
			// Title and content are URL-encoded before being placed in their form parts.
			sb.append(URLEncoder.encode(title));
			sb.append("\r\n");
			sb.append("--------------------------7dc2fd5c0894" + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"content\"" + "\r\n\r\n");
			sb.append(URLEncoder.encode(content));
			sb.append("\r\n");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(sb.toString().getBytes());
			int imgCount = imagePaths.size();
			for (int i = 0; i < imgCount; i++) {
				String imagePath = imagePaths.get(i);
				File img = new File(imagePath);
				// Paths whose file no longer exists are skipped, so the post can carry fewer
				// pictures than were selected.
				if (img.exists()) {
					String relHeader = "Content-Disposition: form-data;name=\"uploadedimg[]\";filename=\"" + img.getName() + "\"\r\n";
					baos.write(("--------------------------7dc2fd5c0894" + "\r\n"
							+ relHeader + "Content-Type:image/pjpeg" + "\r\n\r\n")
						.getBytes());
					@SuppressWarnings("resource")
					FileInputStream fis = new FileInputStream(img);
					int len = 0;
					byte[] buffer = new byte[1024];
					// Copied in 1 KB chunks; the whole body, pictures included, is held in memory
					// before sending.
					while ((len = fis.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					System.out.println("----------------"+ img.getAbsolutePath());
					baos.write("\r\n".getBytes());
					fis.close();
				}
			}
			baos.write(end);
			baos.flush();
			result = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			// Any read or write error is printed and the method returns null.
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public void onResponse(int code, String response, int token) {
		// Only a 200 reply with token 1 reads publishResult from the parsed response; any other
		// status sets -1, and both paths post message 1 to myHandler.
		if (code == 200) {
			switch (token) {
			case 1:
				topicService.parseQuery(response);
				publishResult = topicService.getQueryRet();
				sender.applyCookies(request, this);
				Message publish = new Message();
				publish.what = 1;
				myHandler.sendMessage(publish);
				break;
			default:
				break;
			}
		} else {
			publishResult = -1; // a failed request is a failed publish
			myHandler.sendEmptyMessage(1);
		}
	}
	
	int publishResult;
	final void onPublishFinished() {
		// publishResult 0 means success, so drafts are cleared and the screen closes; any other
		// value, including -1 from a failed request, shows a toast.
		if (publishResult == 0) {
			AppConfig.topicTitleDraft = "";
			AppConfig.topicContentDraft = "";
			this.finish();
			this.overridePendingTransition(R.anim.center_view, R.anim.down_to_view);
		}else{
			Toast.makeText(this, "发布失败!",Toast.LENGTH_SHORT).show();
		}
		// Runs on both outcomes so a failed publish leaves the form editable for another try.
		enableInputs();
	}
}
