/*
 * Holds one image's URL, description, width, height and type, read from and written to a JSON
 * object under the same five keys that the Gson annotations name. The static parse builds a single
 * bean through the setters. parseList walks an "images" array and fills each bean through
 * parseFrom instead. serializeTo writes the fields back so that parseFrom can rebuild them.
 * Missing string keys come back as empty strings and missing numbers as 0, because every read goes
 * through org.json's opt methods.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBean implements IJSONSerializable, InfoFlowJsonConstDef {
    @SerializedName("url")
    public String url;
    @SerializedName("desc")
    public String desc;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("type")
    public String type;

    /**
     * Returns null only when obj is null. Otherwise it returns a bean even if none of the keys
     * exist, with empty strings and zeros.
     */
    public static ImageBean parse (JSONObject obj){
        ImageBean imageBean = null;
        if (obj != null){
            imageBean = new ImageBean();
            imageBean.setUrl(obj.optString("url"));
            imageBean.setDescription(obj.optString("desc"));
            imageBean.setWidth(obj.optInt("width"));
            imageBean.setHeight(obj.optInt("height"));
            imageBean.setType(obj.optString("type"));
        }
        return imageBean;
    }

    /**
     * obj must not be null, since optJSONArray is called on it directly.
     */
    public static List<ImageBean> parseList (JSONObject obj){
        List<ImageBean> imageBeanList = null;
        final JSONArray imagesArray = obj.optJSONArray("images");
        // Returns null rather than an empty list when "images" is absent, is not an array, or has
        // no entries, so callers must check for null.
        if (imagesArray != null && imagesArray.length() > 0){
            imageBeanList = new ArrayList<>();
            for (int m = 0; m < imagesArray.length(); m++) {
                ImageBean imageBean = new ImageBean();
                JSONObject objTemp = imagesArray.optJSONObject(m);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array. For example, [{...}, "x", {...}] yields two beans.
                if (objTemp != null) {
                    imageBean.parseFrom(objTemp);
                    imageBeanList.add(imageBean);
                }
            }
        }
        return imageBeanList;
    }

    public String getDescription() {
        return desc;
    }

    public int getHeight() {
        return height;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    /******************************interface IJSONSerializable************************************/

    @Override
    public void parseFrom(JSONObject jsonObject) {
        // A null argument leaves every field as it was.
        if (jsonObject == null) {
            return;
        }

        this.url = jsonObject.optString("url");
        this.desc = jsonObject.optString("desc");
        this.type = jsonObject.optString("type");
        this.width = jsonObject.optInt("width");
        this.height = jsonObject.optInt("height");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", this.url);
        jsonObject.put("desc", this.desc);
        jsonObject.put("type", this.type);
        jsonObject.put("width", this.width);
        jsonObject.put("height", this.height);
        return jsonObject;
    }

    /******************************parse end************************************/

    public void setDescription(String description) {
        this.desc = description;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
