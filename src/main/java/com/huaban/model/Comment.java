/*
 * Converts comment JSON into Comment objects, each with its author parsed through User.parseUser,
 * either singly or from an array.
 */
package com.huaban.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseModel implements Serializable {
    public String createdAt;
    public String commentId;
    public String pinId;
    public String rawText;
    public String userId;
    public User user;

    public static Comment parseComment(JSONObject json){
        Comment result = null;
        if(json == null)return result;
        result = new Comment();
        JsonReader jr = new JsonReader(json);
        result.commentId = jr.getString("comment_id");
        result.createdAt = jr.getString("created_at");
        result.pinId = jr.getString("pin_id");
        result.rawText = jr.getString("raw_text");
        result.userId = jr.getString("user_id");
        result.user = User.parseUser(jr.getJsonObject("user"));
        return result;
    }
    public static ArrayList<Comment> parseComments(JSONArray array){
        ArrayList<Comment> result = null;
        // Null input gives null, while an empty array gives an empty list.
        if(array == null)return result;
        result = new ArrayList<Comment>();
        try {
            int len = array.length();
            for(int i = 0 ; i < len ; i ++){
                // A non-object or null element throws and ends the loop: comments before it are
                // kept, later ones are not.
                result.add(parseComment(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
