/*
 * Lists the jokes the user has saved, read from the local database when the screen is created. The
 * database is opened, queried and closed before the list adapter is built. An empty result shows
 * two hint toasts but still binds an empty adapter. The return row closes the screen through its
 * own listener.
 */
package com.talmelin.smile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talmelin.smile.adapter.FrameAdapter;
import com.talmelin.smile.adapter.UserProfile;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.DatabaseManager;

import java.util.List;

public class MyCollectActivity extends Activity {
	ListView listView;
	FrameAdapter adapter;
	List<UserProfile> collects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_activity);
		initViews();
	}

	private void initViews() {
		ImageView night = (ImageView) findViewById(R.id.night_mode);
		if (AppConfig.isNightMode) {
			night.setVisibility(View.VISIBLE);
		} else {
			night.setVisibility(View.GONE);
		}
		listView = (ListView) findViewById(R.id.Lv_my_collect);
		// The database is closed straight after loadCollects, so the adapter works only on the
		// returned list.
		DatabaseManager dataBase = new DatabaseManager(this);
		dataBase.open();
		collects = dataBase.loadCollects();
		dataBase.close();
		// When the list is empty, the two toasts are queued one after the other. The first names
		// the empty state and the second explains how to save a joke.
		if (collects.size() == 0) {
			Toast.makeText(this, "你还没有收藏", Toast.LENGTH_SHORT).show();
			Toast.makeText(this, "点击笑话右下角的桃心即可收藏笑话", Toast.LENGTH_LONG)
					.show();
		}
		adapter = new FrameAdapter(this, collects);
		listView.setAdapter(adapter);
		RelativeLayout returnLayout = (RelativeLayout) findViewById(R.id.relative_return);
		returnLayout.setOnClickListener(new MyCollectCloseListener(this));
	}

}
