/*
 * Builds a User from JSON, pulling in the avatar image, profile and board list through the other
 * model parsers.
 */
package com.huaban.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class User extends BaseModel implements Serializable {
    public Profile profile;
    public ArrayList<Board> boards;
    public Image avatar;
    public String userId;
    public String username;
    public String urlname;
    public String createdAt;
    public int boardCount;
    public int followingCount;
    public int likeCount;
    public int seq;
    public boolean following;
    public int followerCount;
    public int pinCount;
    public static User parseUser(JSONObject json){
        User result = null;
        if(json == null)return result;
        result = new User();
        JsonReader jr = new JsonReader(json);
        result.userId = jr.getString("user_id");
        result.username = jr.getString("username");
        // createdAt is read from the key "create_at", so a missing key leaves it null.
        result.createdAt = jr.getString("create_at");
        result.urlname = jr.getString("urlname");
        result.avatar = Image.parseImage(jr.getJsonObject("avatar"));
        result.seq = jr.getInt("seq");
        result.profile = Profile.parseProfile(jr.getJsonObject("profile"));
        result.followerCount = jr.getInt("follower_count");
        result.followingCount = jr.getInt("following_count");
        result.boardCount = jr.getInt("board_count");
        // Each board also parses its own user and pins, so users nested in boards are parsed
        // recursively; an absent "boards" key leaves the list null.
        result.boards = Board.parseBoards(jr.getJsonArray("boards"));
        result.pinCount = jr.getInt("pin_count");
        result.likeCount = jr.getInt("like_count");
        // Same rule as Board: a boolean true or the integer 1 means following, and anything else,
        // including an absent key, means not following.
        Object following = jr.getObject("following",false);
        if(following.equals(true) || following.equals(1)){
            result.following = true;
        }else{
            result.following = false;
        }
        return result;
    }
}
