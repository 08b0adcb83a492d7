/*
 * Holds OAuth token fields parsed from a JSON response, keeping expiry as an absolute epoch time
 * in milliseconds in string form so it can be persisted and compared later.
 */
package com.huaban.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken extends BaseModel{

	public String accessToken;
	public String tokenType;
	public String refreshToken;
	public String expiresAt;


	public static AccessToken fromJson(JSONObject json) {
		AccessToken result  = null;
		if(json == null)return result;
		result = new AccessToken();
		JsonReader jr = new JsonReader(json);
		result.accessToken = jr.getString("access_token");
		result.tokenType = jr.getString("token_type");
		result.refreshToken = jr.getString("refresh_token");
		long expiresIn = jr.getLong("expires_in");
		// Converts the relative lifetime to an absolute time: expires_in 3600 at time T gives T +
		// 3,600,000. A missing expires_in reads as 0, so expiresAt equals the parse time.
		result.expiresAt = String.valueOf ( expiresIn * 1000 + System.currentTimeMillis());
		return result;
	}
	public static AccessToken fromJsonString(String json){
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse failure leaves obj null, and fromJson then returns null.
		return fromJson(obj);
	}
	/**
	 * A null, empty or non-numeric expiresAt counts as not expired.
	 */
	public boolean isExpired(){
		if (expiresAt != null && !expiresAt.equals(""))
		{
			long expire = 0;
			try {
				expire = Long.valueOf(expiresAt);
			} catch (NumberFormatException e) {
				return false;
			}
			return expire < System.currentTimeMillis();
		}
		return false;
	}
}
