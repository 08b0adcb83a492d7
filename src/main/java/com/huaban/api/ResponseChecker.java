/*
 * Treats any reply that has an "err" key as a server error: it reads err and msg through
 * JsonReader and throws with code err plus 10000. Any other reply is returned unchanged.
 */
package com.huaban.api;

import org.json.JSONObject;

import com.huaban.model.JsonReader;

public class ResponseChecker {

	public static JSONObject checkResponse(JSONObject json) throws ApiException {
		if (json.has("err")) {
			JsonReader jsonErr = new JsonReader(json);
			int code = jsonErr.getInt("err");
			String message = jsonErr.getString("msg");
			throw ApiException.serverError(code, message);
		}
		return json;
	}

}
