/*
 * Maps a board JSON object, or an array of them, to Board instances, delegating the nested pins
 * and owner to the Pin and User parsers. Pin in turn parses its own board and user, so nested
 * objects are built recursively as deep as the JSON goes. Each parser here returns null for null
 * input.
 */
package com.huaban.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Board extends BaseModel implements Serializable {
    public User user;
    public String boardId;
    public String description;
    public boolean following;
    public String categoryId;
    public String createdAt;
    public int followCount;
    public int isPrivate;
    public int pinCount;
    public int seq;
    public String title;
    public String updatedAt;
    public ArrayList<Pin> pins;
    public static Board fromParentJson(JSONObject json){
        if(json == null)return null;
        JsonReader jr = new JsonReader(json);
        // Expects the board wrapped under a "board" key; a missing key yields null.
        return parseBoard(jr.getJsonObject("board"));
    }
    public static Board parseBoard(JSONObject json){
        Board result = null;
        if(json == null)return result;
        result = new Board();
        JsonReader jr = new JsonReader(json);
        result.description = jr.getString("description");
        result.boardId = jr.getString("board_id");

        // following may arrive as a boolean or an integer: true and 1 set it, while false, 0, the
        // string "1" or an absent key leave it false.
        Object following = jr.getObject("following",false);
        if(following.equals(true) ||following.equals(1)){
            result.following = true;
        }else{
            result.following = false;
        }
        result.categoryId = jr.getString("category_id");
        result.createdAt = jr.getString("created_at");
        result.followCount = jr.getInt("follow_count");
        result.isPrivate = jr.getInt("is_private");
        result.pinCount = jr.getInt("pin_count");
        result.seq = jr.getInt("seq");
        result.title = jr.getString("title");
        result.updatedAt = jr.getString("updated_at");
        result.pins = Pin.parsePins(jr.getJsonArray("pins"));
        result.user = User.parseUser(jr.getJsonObject("user"));
        return result;
    }
    public static ArrayList<Board> parseBoards(JSONArray array){
        ArrayList<Board> result = null;
        if(array == null)return result;
        result = new ArrayList<Board>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = null;
            try {
                // When an element is not an object, json stays null and parseBoard adds a null
                // entry, so the result keeps one slot per array element.
                json = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.add(parseBoard(json));
        }
        return result;
    }
    public static ArrayList<Board> parseBoardList(JSONObject json){
        if(json==  null)return null;
        JsonReader jr = new JsonReader(json);
        // Reads the array under "boards"; a missing key yields null rather than an empty list.
        return parseBoards(jr.getJsonArray("boards"));
    }
}
