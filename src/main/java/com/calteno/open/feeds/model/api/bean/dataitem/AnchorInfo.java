/*
 * Describes anchors read from an item's anchor_info array, each with a numeric type, a jump
 * address stored under the url key and a description. parseList turns the array into objects
 * through parseFrom, and serializeTo writes the same three keys back.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    public static final int ANCHOR_TYPE_WHOLE = 0;
    public static final int ANCHOR_TYPE_TITLE = 1;
    public static final int ANCHOR_TYPE_COVER = 2;
    private int type;
    private String jumpUrl;    // 跳转url
    private String desc;

    /**
     * json must be non-null. A missing or empty array yields null rather than an empty list.
     * Entries that are not objects are skipped, so the result can be shorter than the array.
     */
    public static List<AnchorInfo> parseList(JSONObject json) {
        JSONArray array = json.optJSONArray("anchor_info");
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<AnchorInfo> anchorInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            AnchorInfo anchorInfo = new AnchorInfo();
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                anchorInfo.parseFrom(item);
                anchorInfoList.add(anchorInfo);
            }
        }
        return anchorInfoList;
    }

    public String getDesc() {
        return desc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing type reads as 0, the same value as ANCHOR_TYPE_WHOLE.
        type = json.optInt("type");
        jumpUrl = json.optString("url");
        desc = json.optString("desc");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so an unset url or desc is left out of the output instead of
        // being written.
        json.putOpt("type", type);
        json.putOpt("url", jumpUrl);
        json.putOpt("desc", desc);
        return json;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
