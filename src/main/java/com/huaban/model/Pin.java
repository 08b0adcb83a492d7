/*
 * Turns pin JSON into Pin objects, filling scalar fields through JsonReader and delegating the
 * file image, author, board and comments to the other model parsers. Board.parseBoard calls back
 * into parsePins, so pins listed inside a pin's board are parsed as well.
 */
package com.huaban.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pin  extends BaseModel implements Serializable{
	public String createdAt;
	public int commentCount;
	public boolean liked;
	public int likeCount;
	public String link;
	public String origSource;
	public String rawText;
	public String textMeta;
	public String source;
	public String via;
	public String viaUserId;
	public String userId;
	public String original;
	public int seq;
	public Image image;
	public User user;
	public Board board;
	public ArrayList<Comment> comments;
	public int repinCount;
	public String boardId;
	public String pinId;
	public int mediaType;
	public String fileId;

	public static Pin parsePin(JSONObject json){
		Pin result = null;
		if(json == null)return result;
		result = new Pin();
		JsonReader jr = new JsonReader(json);

		result.pinId = jr.getString("pin_id");
		result.userId = jr.getString("user_id");
		result.boardId = jr.getString("board_id");
		result.fileId = jr.getString("file_id");
		result.seq =  jr.getInt("seq");
		result.mediaType= jr.getInt("media_type");
		result.source = jr.getString("source");
		result.link = jr.getString("link");
		result.rawText = jr.getString("raw_text");
		result.textMeta = jr.getString("text_meta");
		result.via = jr.getString("via");
		result.viaUserId = jr.getString("via_user_id");
		result.original = jr.getString("original");
		result.createdAt = jr.getString("created_at");
		result.likeCount = jr.getInt("like_count");
		result.commentCount = jr.getInt("comment_count");
		result.repinCount = jr.getInt("repin_count");
		result.origSource = jr.getString("orig_source");
		// Image data comes from the nested "file" object, not from "file_id".
		result.image = Image.parseImage(jr.getJsonObject("file"));
		// The pin's own file_id, when present, overrides the id read from the nested file object;
		// without that object image stays null.
		if(result.fileId != null && result.image != null){
			result.image.imageId = result.fileId;
		}
		// liked is true for a boolean true or the string "1"; unlike Board and User, the integer 1
		// leaves it false.
		Object liked = jr.getObject("liked", false);
		if(liked.equals(true)|| liked.equals("1")){
			result.liked = true;
		}else{
			result.liked = false;
		}
		result.user = User.parseUser(jr.getJsonObject("user"));
		result.board = Board.parseBoard(jr.getJsonObject("board"));
		result.comments = Comment.parseComments(jr.getJsonArray("comments"));

		return result;
	}
	public static ArrayList<Pin> parsePins(JSONArray array){
		ArrayList<Pin> result = null;
		if(array == null)return result;
		result = new ArrayList<Pin>();
		int len = array.length();
		for(int i = 0 ; i < len ; i ++){
			try {
				// A non-object element is logged and skipped, so the list can be shorter than the
				// array.
				result.add(parsePin(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
