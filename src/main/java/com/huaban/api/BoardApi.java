/*
 * Creates a board: posts title and category as a form to the boards endpoint and turns the JSON
 * reply into a Board with Board.fromParentJson.
 */
package com.huaban.api;

import java.util.HashMap;
import java.util.Map;

import com.huaban.model.Board;

public class BoardApi extends BaseApi {

	public BoardApi() {
	}

	public Board createBoard(String title, String category) throws ApiException {
		String url = "https://api.huaban.com/boards/";
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("category", category);
		return Board.fromParentJson(postForm(url, params));
	}

}
