/*
 * Holds one stored rendition of a video: its address, pixel size, byte size, resolution and type
 * codes, title and three default flags. parseFrom fills the fields from a JSON object, and
 * serializeTo writes them back under the same keys. Feeding the output of serializeTo to parseFrom
 * therefore rebuilds the same values, and the getters and setters give direct access in between.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStorage implements IJSONSerializable, InfoFlowJsonConstDef {
    private String url;
    private int width;
    private int height;
    private long size;
    private int resolution;
    private int type;
    private boolean isDefault;
    private boolean isCastDefault;
    private String title;
    /**
     * Unlike the other fields, isListenDefault has no setter, so it changes only through
     * parseFrom.
     */
    private boolean isListenDefault;

    public int getHeight() {
        return height;
    }

    public int getResolution() {
        return resolution;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public boolean isCastDefault() {
        return isCastDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isListenDefault() {
        return isListenDefault;
    }

    @Override
    public void parseFrom(JSONObject json) {
        // A null object leaves every field as it was, so a reused instance keeps its earlier
        // values instead of being reset.
        if (json == null) {
            return;
        }
        // Missing keys fall back to the org.json defaults: an empty string for url and title, 0
        // for the numbers and false for the flags. For example, {"width":640} gives width 640,
        // height 0 and url "".
        url = json.optString("url");
        width = json.optInt("width");
        height = json.optInt("height");
        size = json.optLong("size");
        resolution = json.optInt("resolution");
        type = json.optInt("type");
        title = json.optString("title");
        isDefault = json.optBoolean("is_default");
        isCastDefault = json.optBoolean("is_cast_default");
        isListenDefault = json.optBoolean("is_listen_default");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        // Every field is written on each call. A null url or title, which can only come from the
        // setters, drops that key because org.json's put removes the mapping for a null value, and
        // parseFrom then reads it back as an empty string.
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("width", width);
        json.put("height", height);
        json.put("size", size);
        json.put("resolution", resolution);
        json.put("type", type);
        json.put("title", title);
        json.put("is_default", isDefault);
        json.put("is_cast_default", isCastDefault);
        json.put("is_listen_default", isListenDefault);
        return json;
    }

    public void setCastDefault(boolean castDefault) {
        isCastDefault = castDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "VideoStorage{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                ", resolution=" + resolution +
                ", type=" + type +
                ", isDefault=" + isDefault +
                ", isCastDefault=" + isCastDefault +
                ", title='" + title + '\'' +
                '}';
    }
}
