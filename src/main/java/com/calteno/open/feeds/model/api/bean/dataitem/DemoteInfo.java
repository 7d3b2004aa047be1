/*
 * Carries an auth URL, an origin URL, a play retry count, a play timeout and a timestamp string,
 * parsed from a JSON object and written back under the same keys. parseList turns a whole
 * demoteInfos array into a list, parsing each entry through parseFrom.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoteInfo implements IJSONSerializable, InfoFlowJsonConstDef {

    private String authUrl;
    private String originUrl;
    private int playRetryCount;
    private int playTimeout;
    private String timestamp;


    public String getAuthUrl() {
        return authUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public int getPlayRetryCount() {
        return playRetryCount;
    }

    public int getPlayTimeout() {
        return playTimeout;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * json must not be null. Returns null rather than an empty list when demoteInfos is absent or
     * empty. Entries that are not objects are skipped, so the list can be shorter than the array.
     */
    public static List<DemoteInfo> parseList(JSONObject json) {
        JSONArray jsonArray = json.optJSONArray("demoteInfos");
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        List<DemoteInfo> demotes = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            DemoteInfo demoteInfo = new DemoteInfo();
            JSONObject demotJson = jsonArray.optJSONObject(i);
            if (demotJson != null) {
                demoteInfo.parseFrom(demotJson);
                demotes.add(demoteInfo);
            }
        }
        return demotes;
    }

    @Override
    public void parseFrom(JSONObject json) {
        // Missing string keys become empty strings and missing numbers become 0; null input
        // changes nothing.
        if (json != null) {
            authUrl = json.optString("authUrl");
            originUrl = json.optString("originUrl");
            playRetryCount = json.optInt("playRetryCount");
            playTimeout = json.optInt("playTimeout");
            timestamp = json.optString("timestamp");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("authUrl", authUrl);
        jsonObject.put("originUrl", originUrl);
        jsonObject.put("playRetryCount", playRetryCount);
        jsonObject.put("playTimeout", playTimeout);
        jsonObject.put("timestamp", timestamp);
        return jsonObject;
    }

}
