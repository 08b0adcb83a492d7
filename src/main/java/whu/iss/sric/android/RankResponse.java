/*
 * Turns the server's reply strings into fields that are read back through the getters. Each parse
 * method writes only its own group of fields, so replies of different kinds don't disturb one
 * another. The getters return the lists themselves. A later parse that gets as far as the lists
 * assigns new lists instead of changing the old ones, so a list already handed out keeps its
 * earlier rows.
 */
package whu.iss.sric.android;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's JSON replies for login, profile, rankings, daily list and purchase, and
 * keeps the values for the getters. A parse error is printed and, but for the purchase, sets that
 * reply's ret to -1, so it reads as a failure: fields read before the failing key keep their new
 * values, and the rest keep the old ones.
 */
public class RankResponse {
	/**
	 * Each of these holds the last reply of its kind that parsed as JSON, and it is kept even if a
	 * later key failed.
	 */
	JSONObject loginJson;	// JSON格式
	JSONObject profileJson;	
	JSONObject rankJson;
	JSONObject listJson;
	JSONObject purchaseJson;
	
	/**
	 * Before the first parse of a kind, its ints read 0 and its strings and lists read null.
	 */
	int loginRet;			// 登录返回值
	int loginTop;
	int loginScores;
	int loginCoins;
	int loginCost;
	String loginMsg;
	String loginUsername;
	
	int profileRet;			// 个人排名返回值
	int profileTop;
	int profileScores;
	String profileUsername;
	
	int rankRet;			// 通用排名返回值
	int rankUid;			// 当前用户的id
	/**
	 * These five lists are parallel: index i of each list describes the same row, the filler row
	 * included.
	 */
	ArrayList<Integer> uidList;		// uid的排名
	ArrayList<Integer> topList;		// 名次
	ArrayList<Integer> scoreList;		// 分数
	ArrayList<Integer> coinList;		// 金币数
	ArrayList<String> nameList;		// 名字
	
	int listRet;
	/**
	 * These lists are parallel too. dailyRanks doesn't come from the server; it holds the 1-based
	 * position in the tops array.
	 */
	ArrayList<Integer> dailyUids;
	ArrayList<Integer> dailyRanks;
	ArrayList<Integer> dailyScores;
	ArrayList<Integer> dailyCoins;
	ArrayList<String> dailyNames;
	
	int purchaseRet;
	int purchaseCoins;
	int purchaseCost;
	String purchaseMsg;
	
	public void parseLogin(String response) {
		try {
			loginJson = new JSONObject(response);
			// When ret is 0 the reply carries the user fields. Any other value carries only msg
			// and leaves the user fields as they were.
			loginRet = loginJson.getInt("ret"); // {"ret":0}
			if (loginRet != 0) {
				loginMsg = loginJson.getString("msg");
			} else {
				loginUsername = loginJson.getString("username");
				loginTop = loginJson.getInt("top");
				loginScores = loginJson.getInt("scores");
				loginCoins = loginJson.getInt("coins");
				loginCost = loginJson.getInt("cost");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loginRet = -1;
		}
	}
	
	public void parseProfile(String response) {
		try {
			profileJson = new JSONObject(response);
			// The other keys are read whatever ret is, so a reply without username fails and sets
			// profileRet to -1.
			profileRet = profileJson.getInt("ret");
			profileUsername = profileJson.getString("username");
			profileScores = profileJson.getInt("scores");
			profileTop = profileJson.getInt("top");
		} catch (JSONException e) {
			e.printStackTrace();
			profileRet = -1;
		}
	}
	
	public void parseRank(String response) {
		try {
			rankJson = new JSONObject(response);
			rankRet = rankJson.getInt("ret");
			rankUid = rankJson.getInt("uid");
			// The lists are replaced before tops is read, so a failure inside the array leaves
			// them holding only the rows read before it.
			uidList = new ArrayList<Integer>();
			topList = new ArrayList<Integer>();
			scoreList = new ArrayList<Integer>();
			coinList = new ArrayList<Integer>();
			nameList = new ArrayList<String>();
			JSONArray tops = rankJson.getJSONArray("tops");
			for (int i = 0; i < tops.length(); i++) {
				// The string form of each element is parsed again as an object.
				JSONObject top = new JSONObject(tops.getString(i));
				int uid = top.getInt("uid");
				int top_ = top.getInt("top");
				int scores = top.getInt("scores");
				int coins = top.getInt("coins");
				String name = top.getString("username");
				uidList.add(uid);
				topList.add(top_);
				scoreList.add(scores);
				coinList.add(coins);
				nameList.add(name);
				// After the tenth entry (i == 9) one filler row with place -1 is inserted. So 12
				// entries give 13 rows, with the filler at index 10, and fewer than ten entries
				// give no filler.
				if (i == 9) {
					uidList.add(-1);
					topList.add(-1);
					scoreList.add(999990);
					coinList.add(0);
					nameList.add("空格");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rankRet = -1;
		}
	}
	
	public void parseDailyList(String response) {
		try {
			listJson = new JSONObject(response);
			this.listRet = listJson.getInt("ret");
			this.dailyNames = new ArrayList<String>();
			this.dailyUids = new ArrayList<Integer>();
			this.dailyRanks = new ArrayList<Integer>();
			this.dailyCoins = new ArrayList<Integer>();
			this.dailyScores = new ArrayList<Integer>();
			JSONArray tops = listJson.getJSONArray("tops");
			// An empty tops array gives five empty lists, and listRet keeps the value read.
			for (int i = 0; i < tops.length(); i++) {
				JSONObject top = new JSONObject(tops.getString(i));
				int uid = top.getInt("uid");
				int coins = top.getInt("coins");
				int scores = top.getInt("scores");
				String name = top.getString("username");
				dailyRanks.add(i + 1);
				dailyUids.add(uid);
				dailyCoins.add(coins);
				dailyScores.add(scores);
				dailyNames.add(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listRet = -1;
		}
	}

	public void parsePurchase(String response){
		try {
			purchaseJson = new JSONObject(response);
			purchaseRet = purchaseJson.getInt("ret"); //{"ret":0,"coins":*,"cost":*}
			if (purchaseRet == 0) {
				purchaseCoins = purchaseJson.getInt("coins");
				purchaseCost=purchaseJson.getInt("cost");
			}else{
				purchaseMsg = purchaseJson.getString("msg");
			}
		} catch (JSONException e) {
			// purchaseRet keeps the value read before the failure, or its earlier value if ret
			// itself was missing.
			e.printStackTrace();
		}
	}
	
	// getters
	public int getPurchaseRet(){
		return purchaseRet;
	}
	public int getPurchaseCoins() {
		return purchaseCoins;
	}
	public int getPurchaseCost() {
		return purchaseCost;
	}
	public String getPurchaseMsg() {
		return purchaseMsg;
	}
	public int getLoginRet() {
		return loginRet;
	}
	public String getLoginMsg() {
		return loginMsg;
	}
	public String getLoginUsername() {
		return loginUsername;
	}
	public int getLoginTop() {
		return loginTop;
	}
	public int getLoginScores() {
		return loginScores;
	}
	public int getLoginCoins() {
		return loginCoins;
	}
	public int getLoginCost() {
		return loginCost;
	}
	public int getProfileRet() {
		return profileRet;
	}
	public String getProfileUsername() {
		return profileUsername;
	}
	public int getProfileScores() {
		return profileScores;
	}
	public int getProfileTop() {
		return profileTop;
	}
	public int getRankRet() {
		return rankRet;
	}
	public int getRankUid() {
		return rankUid;
	}
	public ArrayList<Integer> getUidList() {
		return uidList;
	}
	public ArrayList<Integer> getTopList() {
		return topList;
	}
	public ArrayList<Integer> getScoreList() {
		return scoreList;
	}
	public ArrayList<Integer> getCoinList() {
		return coinList;
	}
	public ArrayList<String> getNameList() {
		return nameList;
	}
	public int getListRet() {
		return listRet;
	}
	public ArrayList<Integer> getDailyUids() {
		return dailyUids;
	}
	public ArrayList<Integer> getDailyRanks() {
		return dailyRanks;
	}
	public ArrayList<Integer> getDailyScores() {
		return dailyScores;
	}
	public ArrayList<Integer> getDailyCoins() {
		return dailyCoins;
	}
	public ArrayList<String> getDailyNames() {
		return dailyNames;
	}
}
