/*
 * Wraps a JSONObject so the model parsers can read optional fields without handling JSONException.
 * Each getter returns a default when the key is missing or JSON null, and logs and keeps the
 * default when the value has the wrong type. The one-argument overloads default to null for
 * objects, arrays and strings and to 0 for numbers.
 */
package com.huaban.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader {
	JSONObject json;
	public JsonReader(JSONObject json) {
		this.json = json;
	}
	public Object getObject(String key , Object defaultValue){
		Object  result= defaultValue;
		// isNull is true both for an absent key and for an explicit null, so both fall back to
		// defaultValue.
		if (!json.isNull(key)) {
			try {
				result = this.json.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public JSONObject getJsonObject(String key) {
		return getJsonObject(key,null);
	}
	public JSONObject getJsonObject(String key , JSONObject defaultValue) {
		JSONObject result= defaultValue;
		if (!json.isNull(key)) {
			try {
				result = this.json.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public JSONArray getJsonArray(String key) {
		return getJsonArray(key,null);
	}
	public JSONArray getJsonArray(String key,JSONArray defaultValue) {
		JSONArray result= defaultValue;
		if (!json.isNull(key)) {
			try {
				result = this.json.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public String getString(String key) {
		return getString(key,null);
	}
	public String getString(String key , String defaultValue){
		String result= defaultValue;
		if (!json.isNull(key)) {
			try {
				result = this.json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public long getLong(String key){
		return getLong(key,0);
	}
	public long getLong(String key , long defaultValue){
		long result= defaultValue;
		if (!json.isNull(key)) {
			try {
				result = this.json.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public int getInt(String key) {
		return getInt(key,0);
	}
	public int getInt(String key , int defaultValue) {
		int result= defaultValue;
		if (!json.isNull(key)) {
			try {
				result = this.json.getInt(key);
			} catch (JSONException e) {
				// Unlike the other getters, a conversion failure here returns 0 instead of
				// defaultValue, so getInt("width", 1) on a non-numeric value gives 0.
				result = 0;
				e.printStackTrace();
			}
		}
		return result;
	}
}
