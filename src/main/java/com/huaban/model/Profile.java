/*
 * Reads a user's profile object into location, about and url strings.
 */
package com.huaban.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Profile extends BaseModel implements Serializable {
    public String location;
    public String about;
    public String url;
    public static Profile parseProfile(JSONObject profile){
        Profile result = null;
        if(profile == null)return result;
        JsonReader jr = new JsonReader(profile);
        result = new Profile();
        // location is read from the key "loaction"; a response that lacks that key leaves it null.
        result.location = jr.getString("loaction");
        result.about = jr.getString("about");
        result.url = jr.getString("url");
        return result;
    }
}
