/*
 * Holds the pull-to-refresh icon, name and reco type, and converts them to and from an org.json
 * object.
 */
package com.calteno.open.feeds.model.api.bean.carddata;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息流下拉刷新信息
 */
public class RefreshInfo implements IJSONSerializable, InfoFlowJsonConstDef {

    public String icon;
    public String name;
    /**
     * Used when "reco_type" is absent or not numeric.
     */
    public static final int DEFAULT_RECO_TYPE = 102;
    public int recoType;

    @Override
    public void parseFrom(JSONObject json) {
        // The JSON object must not be null; DisplayInfo calls this only after checking that
        // "refresh_info" is present.
        icon = json.optString("icon");
        name = json.optString("name");
        // Example: with {"icon":"a"} the name becomes "" and recoType becomes 102.
        recoType = json.optInt("reco_type", DEFAULT_RECO_TYPE);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("icon", icon);
        jsonObject.put("name", name);
        jsonObject.put("reco_type", recoType);

        return jsonObject;
    }
}
