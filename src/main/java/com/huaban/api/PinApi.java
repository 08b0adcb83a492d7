/*
 * Uploads a local image file as a new pin. It builds a multipart form with the board id, the text,
 * a fixed via value and the file, then sends it with BaseApi.post. The returned JSON is discarded,
 * so failures show up only as ApiException.
 */
package com.huaban.api;

import java.io.File;

import com.huaban.api.http.MultipartForm;

public class PinApi extends BaseApi {

	public PinApi() {
	}

	/**
	 * 
	 * Create Pin by upload from local image file.
	 * 
	 * @throws ApiException 
	 */
	public void createPin(String boardId, String text, String filePath) throws ApiException {
		
		String url = "https://api.huaban.com/pins/";
		
		MultipartForm form = new MultipartForm();
		form.add("board_id", boardId);
		form.add("text", text);
		form.add("via", "6");
		form.add("file", new File(filePath));
		
		post(url, form);
	}
}
