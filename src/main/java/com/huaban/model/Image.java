/*
 * Builds an Image from a file or avatar JSON object, reading the id and storage fields as strings
 * and the size as integers.
 */
package com.huaban.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Image extends BaseModel implements Serializable {
    public String imageId;
    public String type;
    public String bucket;
    public String farm;
    public String key;
    public int height;
    public int width;
    public static Image parseImage(JSONObject json){
        Image result = null;
        if(json == null)return result;
        result = new Image();
        JsonReader jr = new JsonReader(json);
        result.imageId = jr.getString("id");
        result.type = jr.getString("type");
        result.farm = jr.getString("farm");
        result.bucket = jr.getString("bucket");
        result.key = jr.getString("key");
        // An absent width or height defaults to 1, but a value that is present and not an integer
        // becomes 0 through JsonReader.getInt.
        result.width = jr.getInt("width", 1);
        result.height = jr.getInt("height", 1);
        return result;
    }
}
