/*
 * Reads and writes the type and info pairs found in an item's show_infos array, using the same key
 * names for Gson and org.json.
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

public class ArticleShowInfo implements IJSONSerializable, InfoFlowJsonConstDef {

    @SerializedName("type")
    public int type;
    @SerializedName("info")
    public String info;

    /**
     * json must be non-null. Unlike AnchorInfo.parseList, which returns null, a missing or empty
     * array gives an empty list here, so callers can iterate without a null check. Non-object
     * entries are dropped, so an array of two objects around one string gives two results.
     */
    public static List<ArticleShowInfo> parseList(JSONObject json) {
        JSONArray array = json.optJSONArray("show_infos");
        if (array == null || array.length() <= 0) {
            return new ArrayList<>(1);
        }
        List<ArticleShowInfo> articleShowInfoList = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                ArticleShowInfo articleShowInfo = new ArticleShowInfo();
                articleShowInfo.parseFrom(item);
                articleShowInfoList.add(articleShowInfo);
            }
        }
        return articleShowInfoList;
    }

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        // Missing keys give a type of 0 and an empty info.
        type = json.optInt("type");
        info = json.optString("info");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("info", info);
        return json;
    }
}
