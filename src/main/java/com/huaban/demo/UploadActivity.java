/*
 * Uploads shared images to the user's boards. onCreate maps each shared image URL to its local
 * file, previews up to three, and starts BoardsTask, which loads the boards, adds the share board
 * if none matches and fills the spinner. Pressing upload disables the button and runs UploadTask,
 * which pins each checked image to the selected board with the typed description. The spinner rows
 * are built from boards in the same order, so a spinner position indexes boards directly.
 */
package com.huaban.demo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.huaban.api.ApiException;
import com.huaban.model.Board;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.ui.R;

/**
 * 上传到花瓣：选择画板（没有分享画板时新建），把分享的图片作为采集上传。
 * 图片已由分享对话框下载到 imagedownload 目录，文件名为 shareid + 序号 + 扩展名
 */
public class UploadActivity extends Activity {
	/**
	 * Matched exactly against board titles; a board with this title is created when none matches.
	 */
	static final String SHARE_BOARD = "开心果分享";
	static final int[] IMAGE_IDS = { R.id.huaban_img_1, R.id.huaban_img_2, R.id.huaban_img_3 };
	static final int[] SELECTOR_IDS = { R.id.huaban_selector_1, R.id.huaban_selector_2, R.id.huaban_selector_3 };

	AppContext appContext;
	/**
	 * Local file paths, one per shared URL, in the order of the intent extra.
	 */
	ArrayList<String> paths;
	ArrayList<Board> boards = new ArrayList<Board>();
	Spinner spinner;
	EditText description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huaban_upload);
		appContext = AppContext.fromContext(this);
		String shareId = getIntent().getStringExtra("shareid");
		paths = new ArrayList<String>();
		// The file name is shareId, then the index (paths.size() before the add), then an
		// extension from the URL's end: shareId "88" with a second URL ending ".JPG" gives
		// imageDownloadDir + "881.jpg"; any other ending, such as jpeg, gives ".png".
		for (String url : getIntent().getStringArrayListExtra("shareimagepaths")) {
			String lower = url.toLowerCase();
			paths.add(AppConfig.imageDownloadDir + shareId + paths.size()
					+ (lower.endsWith("gif") ? ".gif" : lower.endsWith("jpg") ? ".jpg" : ".png"));
		}
		spinner = (Spinner) findViewById(R.id.spinner);
		description = (EditText) findViewById(R.id.et_des);
		// Slots beyond the number of images hide both the preview and its checkbox, so at most
		// three images can be chosen.
		for (int i = 0; i < IMAGE_IDS.length; i++) {
			if (i < paths.size()) {
				((ImageView) findViewById(IMAGE_IDS[i])).setImageBitmap(BitmapFactory.decodeFile(paths.get(i)));
			} else {
				findViewById(IMAGE_IDS[i]).setVisibility(View.GONE);
				findViewById(SELECTOR_IDS[i]).setVisibility(View.GONE);
			}
		}
		findViewById(R.id.btn_upload).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stays disabled until UploadTask finishes, so one press cannot start overlapping
				// uploads.
				v.setEnabled(false);
				new UploadTask().execute();
			}
		});
		new BoardsTask().execute();
	}

	void showResult(ApiException error, String message) {
		// When error is non-null its message is shown instead of message.
		Toast.makeText(this, error == null ? message : error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 读取用户的画板
	 */
	class BoardsTask extends AsyncTask<Void, Void, ApiException> {
		@Override
		protected ApiException doInBackground(Void... params) {
			try {
				boards = appContext.getApiClient().getUserApi().getUserBoards(appContext.getHuabanUser().userId, null, null, 30);
				for (Board board : boards) {
					if (SHARE_BOARD.equals(board.title)) {
						return null;
					}
				}
				// The created board is appended, so it shows last in the spinner.
				boards.add(appContext.getApiClient().getBoardApi().createBoard(SHARE_BOARD, "other"));
				return null;
			} catch (ApiException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(ApiException error) {
			// On failure the spinner is left without rows.
			if (error != null) {
				showResult(error, null);
				return;
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Board board : boards) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", board.title);
				row.put("id", board.boardId);
				rows.add(row);
			}
			spinner.setAdapter(new SimpleAdapter(UploadActivity.this, rows, R.layout.huaban_item_board,
					new String[] { "title", "id" }, new int[] { R.id.tv_board_name, R.id.tv_board_id }));
		}
	}

	/**
	 * 把选中的图片上传到选中的画板
	 */
	class UploadTask extends AsyncTask<Void, Void, ApiException> {
		@Override
		protected ApiException doInBackground(Void... params) {
			try {
				String boardId = boards.get(spinner.getSelectedItemPosition()).boardId;
				// Bounded by both lists because only three checkboxes exist.
				for (int i = 0; i < paths.size() && i < SELECTOR_IDS.length; i++) {
					if (((CheckBox) findViewById(SELECTOR_IDS[i])).isChecked()) {
						// An ApiException ends the loop; pins already created stay.
						appContext.getApiClient().getPinApi().createPin(boardId, description.getText().toString(), paths.get(i));
					}
				}
				return null;
			} catch (ApiException e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(ApiException error) {
			showResult(error, "上传成功");
			findViewById(R.id.btn_upload).setEnabled(true);
			if (error == null) {
				finish();
			}
		}
	}
}
