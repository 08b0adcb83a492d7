/*
 * Shows a ranking of users as a list. When the activity is created it sends one GET request if
 * AppConfig.isNetworkConnected is set; onResponse parses the JSON body into topUsers and posts 1
 * to uiHandler, whose TopListHandler builds a TopAdapter on its looper and attaches it.
 */
package com.talmelin.smile.ui.frament;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talmelin.smile.adapter.TopAdapter;
import com.talmelin.smile.adapter.TopUser;
import com.talmelin.smile.framework.AppConfig;
import com.talmelin.smile.framework.HttpCallback;
import com.talmelin.smile.framework.HttpTask;
import com.talmelin.smile.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适用于ViewPager作页卡显示的Fragment
 */
public class TopListFragment extends Fragment implements HttpCallback {
	View rootView;
	ListView topListView;//可滚动的排行榜
	TopAdapter topAdapter;//排行榜的适配器

	List<TopUser> topUsers;// 人物列表
	TopUser currentUser;

	String topUrl = "http://www.jokesite.example/user/json_home.php?action=3";
	
	// 主线程Handler
	Handler uiHandler = new TopListHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将xml布局转换为view
		rootView = inflater.inflate(R.layout.fragment_list_of_top, null);
		initViews();
		return rootView;
	}

	/**
	 * fragment所在的activity创建时调用
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//开始排行榜请求
		requestTopList(topUrl, 1);
	}

	/**
	 * When AppConfig.isNetworkConnected is false, nothing is requested and no message is posted, so the
	 * list keeps no adapter.
	 */
	private void requestTopList(String targetUrl, final int requestType) {
		// 请求目标页
		if (AppConfig.isNetworkConnected) {
			// Request type 1 is the only code onResponse acts on.
			HttpTask httpTask = new HttpTask(targetUrl, this, requestType);
			httpTask.setMethod("GET");
			httpTask.start();
		}
	}

	private void initViews() {
		topListView = (ListView) rootView.findViewById(R.id.Lv_top);// 得到列表
	}

	@Override
	public void onResponse(int responseCode, String responseContent,
			int requestCode) {
		// Whatever responseCode is, code 1 parses the body and posts 1; parseTopList assigns
		// topUsers before parsing, so the handler always finds a list.
		switch (requestCode) {
		case 1:
			parseTopList(responseContent);
			uiHandler.sendEmptyMessage(1);
			break;

		default:
			break;
		}
	}

	/**
	 * 利用json数据解析排行榜
	 * @param jsonResult
	 */
	private void parseTopList(String jsonResult) {
		// Replaced first, so a JSONException leaves it holding the users parsed before the failing
		// entry, possibly none.
		topUsers = new ArrayList<TopUser>();
		try {
			JSONObject contentJson = new JSONObject(jsonResult);

			// Expects an object with a "list" array whose entries each have userid, username,
			// total and sign strings; a missing key throws and ends the loop.
			JSONArray listArray = contentJson.getJSONArray("list");// 人物列表数组
			for (int i = 0; i < listArray.length(); i++) {
				JSONObject topJson = listArray.getJSONObject(i);
				
				// currentUser is a field, left pointing at the last user parsed.
				currentUser = new TopUser();
				//利用Json相应对象数据设置TopUser对象
				currentUser.setUserId(topJson.getString("userid"));
				currentUser.setDisplayName(topJson.getString("username"));
				currentUser.setReleaseCount(topJson.getString("total"));
				currentUser.setManifesto(topJson.getString("sign"));
				topUsers.add(currentUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
