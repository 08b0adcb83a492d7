/*
 * Fetches the signed-in user and a given user's boards, parsing the JSON replies with
 * User.parseUser and Board.parseBoardList.
 */
package com.huaban.api;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import com.huaban.model.Board;
import com.huaban.model.User;

public class UserApi extends BaseApi {

	public UserApi() {
	}

	public User getCurrentUser() throws ApiException {
		String url = "https://api.huaban.com/users/me";
		JSONObject json = get(url);
		return User.parseUser(json);
	}

	public ArrayList<Board> getUserBoards(String userId, String max, String since, int limit)
			throws ApiException {
		
		String url = "https://api.huaban.com/users/" + userId + "/boards/";
		
		HashMap<String, String> params = buildPageParams(max,since, limit);
		
		JSONObject json = getWithParams(url, params);
		return Board.parseBoardList(json);
	}
}
