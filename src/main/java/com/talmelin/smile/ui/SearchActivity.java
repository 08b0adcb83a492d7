/*
 * Shows a search screen with a keyword box, six fixed topic buttons and a grid of up to 16 tag
 * labels. Each of these opens ChuanyueActivity with a built query URL in the "path" extra. On
 * creation it loads the saved labels and posts a tag request (HttpTask, request type 5).
 * onResponse parses the reply with SmileParser into labelNames and labelUrls, then sends message 5
 * to handler. applyLabels and applyFetchedLabels fill the labels with random picks from that list
 * and write them back to AppConfig and Setting; when offline, or when nothing was fetched, the
 * labels already in AppConfig are shown. The change button cycles its caption and either refetches
 * or reshuffles, depending on AppConfig.reloadLabels.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.framework.MyApplication;
import com.talmelin.smile.framework.Setting;
import com.talmelin.smile.framework.SmileParser;
import com.talmelin.smile.framework.StringCodec;

public class SearchActivity extends Activity implements View.OnClickListener, HttpCallback {

	EditText keywordInput;
	View ibt_search;
	ImageButton mondayButton, tuesdayButton, wednesdayButton, thursdayButton,
			fridayButton, weekendButton;
	/**
	 * Number of tags parsed from the last reply; the random picks below use only indexes 0 to
	 * labelCount - 2.
	 */
	int labelCount;
	/**
	 * Both arrays hold 16 slots to match labelViewIds, so AppConfig.pageSize must not exceed 16
	 * for the loops that index them.
	 */
	TextView[] labelViews = new TextView[16];
	String[] labelKeys = new String[16];
	int[] labelViewIds = { R.id.label01, R.id.label02, R.id.label03,
			R.id.label04, R.id.label05, R.id.label06, R.id.label07,
			R.id.label08, R.id.label09, R.id.label10, R.id.label11,
			R.id.label12, R.id.label13, R.id.label14, R.id.label15,
			R.id.label16 };
	/**
	 * Fifteen color resources; the random pick (int) (Math.random() * 14) yields 0 to 13, so it
	 * chooses among the first 14 entries.
	 */
	int[] labelColors = { R.color.label_color1, R.color.label_color2,
			R.color.label_color3, R.color.label_color4, R.color.label_color5,
			R.color.label_color6, R.color.label_color7, R.color.label_color8,
			R.color.label_color9, R.color.label_color10, R.color.label_color11,
			R.color.label_color12, R.color.label_color13, R.color.label_color14,
			R.color.label_color15 };
	int colorIndex, textIndex;
	/**
	 * Filled by onResponse from the parsed tags and sized AppConfig.maxLabelCount in initViews;
	 * applyFetchedLabels reshuffles from them without a new request.
	 */
	public String[] labelNames, labelUrls;
	View changeLabelLayout;
	TextView changeLabelText;
	/**
	 * Both prefixes hold the same action URL. The encoded keyword or label name is appended, then
	 * rowPageSuffix, so every built path ends with "page=" and no page number.
	 */
	String indexUrlPrefix = "http://www.app.example/android/index.php?action=10&key=";
	String labelUrlPrefix = "http://www.app.example/android/index.php?action=10&key=";
	String rowPageSuffix = "&row=8&page=";
	String searchUrl;
	Setting setting;
	/**
	 * Captions the change button cycles through; changeLabelCount must equal this array's length
	 * for the wrap-around in onClick to stay in bounds.
	 */
	String[] changeLabelTexts = { "我换", "我再换", "我还要换" };
	int changeLabelIndex = 0;
	int changeLabelCount = 3;

	/**
	 * Keywords for the six fixed buttons, indexed 0 to 5 in onClick from the Monday button to the
	 * weekend button.
	 */
	String[] defaultLabels = { "提神图", "找亮点", "神吐槽", "毁三观", "发福利", "内涵图" };
	ProgressBar progressBar;
	String keyword;
	

	SmileParser labelParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getWindow().setBackgroundDrawable(null);
		MyApplication.getInstance().addActivity(this);
		// Loaded before loadLabels runs, which may at once show the offline labels held in
		// AppConfig.
		setting = new Setting(this);
		setting.loadLabels();
		// Must run before loadLabels, which touches progressBar and the label views.
		initViews();
		ImageView imageView = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		// The parser has to exist before loadLabels starts the request, since onResponse uses it.
		labelParser = new SmileParser(this);
		loadLabels();
	}

	private void initViews() {
		keywordInput = (EditText) findViewById(R.id.et_key);
		ibt_search = findViewById(R.id.ibt_search);
		changeLabelLayout = findViewById(R.id.layout_change_label);
		((RelativeLayout) findViewById(R.id.relative_return)).setOnClickListener(this);
		ibt_search.setOnClickListener(this);
		changeLabelLayout.setOnClickListener(this);
		// Binds AppConfig.pageSize labels, each with a listener bound to its own index;
		// showOfflineLabels loops over a fixed 16, so all 16 views need to be bound.
		for (int i = 0; i < AppConfig.pageSize; i++) {
			labelViews[i] = (TextView) findViewById(labelViewIds[i]);
			labelViews[i].setOnClickListener(new LabelClickListener(i));
		}
		mondayButton = (ImageButton) findViewById(R.id.monday_pic);
		tuesdayButton = (ImageButton) findViewById(R.id.tuesday_pic);
		wednesdayButton = (ImageButton) findViewById(R.id.wednesday_pic);
		thursdayButton = (ImageButton) findViewById(R.id.thursday_pic);
		fridayButton = (ImageButton) findViewById(R.id.friday_pic);
		weekendButton = (ImageButton) findViewById(R.id.weekend_pic);
		mondayButton.setOnClickListener(this);
		tuesdayButton.setOnClickListener(this);
		wednesdayButton.setOnClickListener(this);
		thursdayButton.setOnClickListener(this);
		fridayButton.setOnClickListener(this);
		weekendButton.setOnClickListener(this);
		labelNames = new String[AppConfig.maxLabelCount];
		labelUrls = new String[AppConfig.maxLabelCount];
		progressBar = (ProgressBar) findViewById(R.id.search_progress);
		changeLabelText = (TextView) findViewById(R.id.change_label_bt_tv);
	}
	/**
	 * Consumes Back so the activity finishes with its own exit animation instead of the default
	 * one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.right_to_view);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts the tag request as a POST with request type 5, the type onResponse parses. The UI
	 * thread then sleeps 300 ms before showing the progress bar, and an interrupt during that
	 * sleep is only printed. applyLabels or showOfflineLabels hides the bar again.
	 */
	private void loadLabels() {
		if (AppConfig.isNetworkConnected) {
			try {
				requestTask = new HttpTask(tagsUrl, this, 5);
				requestTask.setMethod("POST");
				requestTask.start();
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// Offline: shows a toast and falls back to the labels already held in AppConfig.
			Toast.makeText(this, "网络不给力哦~", Toast.LENGTH_SHORT)
					.show();
			showOfflineLabels();
		}
	}

	/**
	 * Shows the 16 labels held in AppConfig with random colors and copies their keys into
	 * labelKeys. Setting reloadLabels to true makes the next change click try a new request
	 * instead of reshuffling. The change button is enabled again here.
	 */
	private void showOfflineLabels() {
		for (int i = 0; i < 16; i++) {
			colorIndex = (int) (Math.random() * 14);
			ColorStateList colorStateList = getBaseContext().getResources()
					.getColorStateList(labelColors[colorIndex]);
			labelViews[i].setTextColor(colorStateList);
			textIndex = (int) (Math.random() * (labelCount - 1));
			labelViews[i].setText(AppConfig.labelNames[i]);
			labelKeys[i] = AppConfig.labelUris[i];
		}
		AppConfig.reloadLabels = true;
		changeLabelLayout.setEnabled(true);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Fills each bound label with a random pick from names and urls, mirrors the pick into
	 * AppConfig and saves it through Setting. reloadLabels becomes false, so later change clicks
	 * reshuffle locally.
	 */
	final void applyLabels(String names[], String[] urls) {
		// A missing or empty first name counts as a failed fetch (no tags parsed, or the request
		// failed), and the labels stored in AppConfig are shown instead.
		if (names[0] != null && !names[0].equals("")) {
			for (int i = 0; i < AppConfig.pageSize; i++) {
				colorIndex = (int) (Math.random() * 14);
				ColorStateList colorStateList = getBaseContext().getResources()
						.getColorStateList(labelColors[colorIndex]);
				labelViews[i].setTextColor(colorStateList);
				// With labelCount 10, textIndex ranges from 0 to 8. With labelCount 0 or 1 the
				// product is not positive, and the cast gives 0.
				textIndex = (int) (Math.random() * (labelCount - 1));
				labelViews[i].setText(names[textIndex]);
				labelKeys[i] = urls[textIndex];
				AppConfig.labelNames[i] = names[textIndex];
				AppConfig.labelUris[i] = urls[textIndex];
			}
			setting.saveLabels();
			AppConfig.reloadLabels = false;
			changeLabelLayout.setEnabled(true);
		} else {
			showOfflineLabels();
			Toast.makeText(this, "网络不给力哦~", Toast.LENGTH_SHORT)
					.show();
		}
		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Does the same fill as applyLabels, but reads the labelNames and labelUrls fields kept from
	 * the last parsed reply, so a change click can reshuffle without a request.
	 */
	public void applyFetchedLabels() {
		for (int i = 0; i < AppConfig.pageSize; i++) {
			colorIndex = (int) (Math.random() * 14);
			ColorStateList colorStateList = getBaseContext().getResources()
					.getColorStateList(labelColors[colorIndex]);
			labelViews[i].setTextColor(colorStateList);
			textIndex = (int) (Math.random() * (labelCount - 1));
			labelViews[i].setText(labelNames[textIndex]);
			labelKeys[i] = labelUrls[textIndex];
			AppConfig.labelNames[i] = labelNames[textIndex];
			AppConfig.labelUris[i] = labelUrls[textIndex];
		}
		setting.saveLabels();
		AppConfig.reloadLabels = false;
		changeLabelLayout.setEnabled(true);
	}

	/**
	 * Builds the query from the name stored in AppConfig.labelNames at this slot, not from
	 * labelKeys, and logs the same path before starting ChuanyueActivity.
	 */
	public void openLabelResult(int index) {
		Intent intent = new Intent(this, ChuanyueActivity.class);
		
		intent.putExtra("path", labelUrlPrefix + StringCodec.encode(AppConfig.labelNames[index]) + rowPageSuffix);
		Log.i("tag","传过去的地址：" + labelUrlPrefix + StringCodec.encode(AppConfig.labelNames[index]) + rowPageSuffix);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
	}

	/**
	 * index 0 to 5 selects a keyword from defaultLabels, and the query uses indexUrlPrefix.
	 */
	public void openDefaultLabel(int index) {
		Intent intent = new Intent(this, ChuanyueActivity.class);
		intent.putExtra("path", indexUrlPrefix + StringCodec.encode(defaultLabels[index]) + rowPageSuffix);
		startActivity(intent);
		overridePendingTransition(R.anim.appear_show, R.anim.appear_hide);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_return:
			finish();
			overridePendingTransition(R.anim.center_view, R.anim.right_to_view);
			break;
		case R.id.monday_pic:
			openDefaultLabel(0);
			break;
		case R.id.tuesday_pic:
			openDefaultLabel(1);
			break;
		case R.id.wednesday_pic:
			openDefaultLabel(2);
			break;
		case R.id.thursday_pic:
			openDefaultLabel(3);
			break;
		case R.id.friday_pic:
			openDefaultLabel(4);
			break;
		case R.id.weekend_pic:
			openDefaultLabel(5);
			break;
		case R.id.ibt_search:
			if (AppConfig.isNetworkConnected) {
				// The keyboard is hidden before the text is read. A blank or whitespace-only
				// keyword shows a toast instead of opening results. For " cat " the path is
				// indexUrlPrefix + StringCodec.encode("cat") + "&row=8&page=".
				hideKeyboard();
				keyword = keywordInput.getText().toString().trim();
				if (keyword.equals("")) {
					Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, ChuanyueActivity.class);
					searchUrl = indexUrlPrefix + StringCodec.encode(keyword) + rowPageSuffix;
					intent.putExtra("path", searchUrl);
					startActivity(intent);
					overridePendingTransition(R.anim.appear_show,
							R.anim.appear_hide);
				}
			} else {
				Toast.makeText(this, "网络不给力哟~", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.layout_change_label:
			// The caption index steps 0, 1, 2 and then wraps to 0.
			if (changeLabelIndex < changeLabelCount - 1) {
				changeLabelIndex++;
				changeLabelText.setText(changeLabelTexts[changeLabelIndex]);
			} else {
				changeLabelIndex = 0;
				changeLabelText.setText(changeLabelTexts[changeLabelIndex]);
			}
			// The button stays disabled until the labels are redrawn; applyLabels,
			// applyFetchedLabels and showOfflineLabels each enable it again.
			changeLabelLayout.setEnabled(false);
			// reloadLabels is true after the offline labels were shown, so a new request is tried;
			// otherwise the last fetched list is reshuffled.
			if (AppConfig.reloadLabels) {
				loadLabels();
			} else {
				applyFetchedLabels();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the slot index fixed at bind time, so a click opens whatever name AppConfig holds for
	 * that slot; with no network it only shows a toast.
	 */
	private class LabelClickListener implements View.OnClickListener {

		int index;

		public LabelClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (AppConfig.isNetworkConnected) {
				openLabelResult(index);
			} else {
				Toast.makeText(SearchActivity.this, "网络不给力哟~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Receives message 5 from onResponse.
	 */
	Handler handler = new SearchHandler(this);

	@Override
	public void onResponse(int status_code, String result, int request_type) {
		// Only status 200 with request type 5 is parsed. Any other status sends message 5 with
		// nothing parsed, so the stored labels are shown and the button is enabled again.
		if (status_code == 200) {
			switch (request_type) {
			case 5:
				labelParser.parseTags(result);
				labelCount = labelParser.getCount();
				// Writes labelCount entries into arrays sized AppConfig.maxLabelCount, so the
				// parsed count must not exceed that size.
				for (int i = 0; i < labelCount; i++) {
					labelNames[i] = labelParser.getTagName(i);
					labelUrls[i] = labelParser.getTagUri(i);
				}
				// Only what is set; the parsed data travels through the fields, not through the
				// message.
				Message stringMsg = new Message();
				stringMsg.what = 5;
				handler.sendMessage(stringMsg);
				break;
			default:
				break;
			}
		} else {
			handler.sendEmptyMessage(5);
		}

	}

	/**
	 * Replaced by loadLabels on each request.
	 */
	HttpTask requestTask;

	/**
	 * Tag-list endpoint with AppConfig.versionQuery appended, built once when the class loads.
	 */
	private static String tagsUrl = "http://www.app.example/android/tags.php"
			+ AppConfig.versionQuery;
	 
	/**
	 * 默认情况下为点击按钮后隐藏键盘
	 */
	public void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so the statistics library sees each period
		// the screen is in front.
		StatService.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	
	}

}
