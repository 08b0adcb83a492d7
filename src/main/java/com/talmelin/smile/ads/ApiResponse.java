/*
 * Holds the last parsed reply of each kind the server sends, with one group of fields per kind.
 * Each parse method builds a JSONObject from the reply text, copies the keys it needs into that
 * group's fields, and the getters read those fields back. parseLogin and parseStatus both write
 * the shared info fields, so getInfo* reflect whichever of the two ran last. On a malformed reply
 * the JSONException is only printed. Fields set before the failing key keep their new values, and
 * the rest keep their old ones.
 */
package com.talmelin.smile.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON responses of the server.
 */
public class ApiResponse
{
	/**
	 * Each group holds the parsed object, its ret code and any message or data fields. Every field
	 * starts at 0 or null and holds whatever the last parse call wrote before it returned or
	 * threw.
	 */
	JSONObject statusJson;
	int statusRet;
	String statusMsg;
	
	JSONObject feedbackJson;
	int feedbackRet;
	String feedbackMsg;
	
	JSONObject checkJson;
	int checkRet;
	String checkMsg;
	
	/**
	 * Filled only by parseLogin. avatarSrc is read from the key avaterSrc, spelled exactly that
	 * way.
	 */
	JSONObject loginJson;
	int loginRet;
	String loginMsg;
	String avatarSrc;
	String loginId;
	
	JSONObject resultJson;
	int resultRet;
	
	JSONObject coinJson;
	int coinRet;
	String coinMsg;
	int coinAmount;
	
	JSONObject codeJson;
	int codeRet;
	
	JSONObject queryJson;
	int queryRet;
	
	/**
	 * Reads ret, msg, avaterSrc and id in that order, then the nested userInfo object. The first
	 * missing or mistyped key throws and stops the copy. For example, a reply without id updates
	 * loginRet, loginMsg and avatarSrc but leaves loginId and all info fields as they were.
	 */
	public void parseLogin(String response) {
		try {
			loginJson = new JSONObject(response);
			loginRet = loginJson.getInt("ret");
			loginMsg = loginJson.getString("msg");
			avatarSrc = loginJson.getString("avaterSrc");
			loginId = loginJson.getString("id");
			JSONObject userInfo = loginJson.getJSONObject("userInfo");
			if (userInfo != null) {
				// uid, coin and rank are read as strings here, while experience and need must be
				// numbers or numeric strings for getInt to succeed.
				infoUid = userInfo.getString("uid");
				infoCoin = userInfo.getString("coin");
				infoExperience = userInfo.getInt("experience");
				infoNeed = userInfo.getInt("need");
				infoRank = userInfo.getString("rank");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the same info fields as parseLogin. When parsing fails, it also prints the raw reply
	 * to standard output before the stack trace.
	 */
	public void parseStatus(String response) {
		try {
			statusJson = new JSONObject(response);
			statusRet = statusJson.getInt("ret");
			statusMsg = statusJson.getString("msg");
			JSONObject userInfo = statusJson.getJSONObject("userInfo");
			if (userInfo != null) {
				infoUid = userInfo.getString("uid");
				infoCoin = userInfo.getString("coin");
				infoExperience = userInfo.getInt("experience");
				infoNeed = userInfo.getInt("need");
				infoRank = userInfo.getString("rank");
			}
		} catch (JSONException e) {
			System.out.println("str = " + response);
			e.printStackTrace();
		}
	}
	
	public void parseFeedback(String response) {
		try {
			feedbackJson = new JSONObject(response);
			feedbackRet = feedbackJson.getInt("ret");
			feedbackMsg = feedbackJson.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void parseCheck(String response) {
		try {
			checkJson = new JSONObject(response);
			checkRet = checkJson.getInt("ret");
			checkMsg = checkJson.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the ret code is kept from this reply; the whole object stays in resultJson.
	 */
	public void parseResult(String response) {
		try {
			resultJson = new JSONObject(response);
			resultRet = resultJson.getInt("ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void parseCoin(String response) {
		try { 
			coinJson = new JSONObject(response);
			coinRet = coinJson.getInt("ret");
			coinMsg = coinJson.getString("msg");
			coinAmount = coinJson.getInt("coin");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other parsers, it takes its status from the key code rather than ret.
	 */
	public void parseCode(String response) {
		try { 
			codeJson = new JSONObject(response);
			codeRet = codeJson.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void parseQuery(String response) {
		try { 
			queryJson = new JSONObject(response);
			queryRet = queryJson.getInt("ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 通过接口查询该用户的个人信息
	JSONObject profileJson;
	/**
	 * Filled only by parseProfile, from top-level keys of the reply rather than from a nested
	 * userInfo object.
	 */
	String profileHide;
	String profileUid;
	String profileCoin;
	int profileRank;
	int profileExperience;
	int profileNeed;
	String profileUsername;
	String profileAvatar;
	int profileAvatarExists;
	String profileSign;
	
	// 个人信息
	String infoUid;
	String infoCoin;
	int infoExperience;
	int infoNeed;
	String infoRank;
	
	/**
	 * Reads a flat object. Here rank, experience, need and avatarExists must be numeric, whereas
	 * the login and status replies carry rank as a string inside userInfo.
	 */
	public void parseProfile(String response) {
		try {
			profileJson = new JSONObject(response);
			profileHide = profileJson.getString("hide");
			profileUid = profileJson.getString("uid");
			profileCoin = profileJson.getString("coin");
			profileRank = profileJson.getInt("rank");
			profileExperience = profileJson.getInt("experience");
			profileNeed = profileJson.getInt("need");
			profileUsername = profileJson.getString("username");
			profileAvatar = profileJson.getString("avatar");
			profileAvatarExists = profileJson.getInt("avatarExists");
			profileSign = profileJson.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The getters return fields as last written and do no parsing; before any parse they return 0
	 * or null.
	 */
	public String getProfileSign() {
		return profileSign;
	}
	
	public String getProfileUid() {
		return profileUid;
	}
	public String getProfileCoin() {
		return profileCoin;
	}
	public int getProfileRank() {
		return profileRank;
	}
	public String getProfileUsername() {
		return profileUsername;
	}
	public String getProfileAvatar() {
		return profileAvatar;
	}
	public int getProfileAvatarExists() {
		return profileAvatarExists;
	}
	public int getProfileExperience() {
		return profileExperience;
	}
	public int getProfileNeed() {
		return profileNeed;
	}
	
	public int getQueryRet() {
		return queryRet;
	}	
	public int getCodeRet() {
		return codeRet;
	}
	public int getCoinRet() {
		return coinRet;
	}
	public String getCoinMsg() {
		return coinMsg;
	}
	public int getCoinAmount() {
		return coinAmount;
	}
	public int getLoginRet() {
		return loginRet;
	}
	public String getLoginMsg() {
		return loginMsg;
	}
	public String getAvatarSrc() {
		return avatarSrc;
	}
	public String getLoginId() {
		return loginId;
	}
	public String getInfoUid() {
		return infoUid;
	}
	public String getInfoCoin() {
		return infoCoin;
	}
	public int getInfoExperience() {
		return infoExperience;
	}
	public int getInfoNeed() {
		return infoNeed;
	}
	public String getInfoRank() {
		return infoRank;
	}
	public int getStatusRet() {
		return statusRet;
	}
	public String getStatusMsg() {
		return statusMsg;
	}
	public int getFeedbackRet() {
		return feedbackRet;
	}
	public String getFeedbackMsg() {
		return feedbackMsg;
	}
	public int getCheckRet() {
		return checkRet;
	}
	public String getCheckMsg() {
		return checkMsg;
	}
	public int getResultRet() {
		return resultRet;
	}
	

}
