/*
 * Carries a station's option data: parseFrom reads "feed_attr" into feedAttr and serializeTo
 * writes it back under that key, so a station's "options" object round-trips.
 */
package com.alibaba.android.uc.service.dataservice.tvb.bean;

import com.alibaba.android.uc.service.dataservice.tvb.bean.constant.STTVBJsonConst;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class STTVBOption implements IJSONSerializable, STTVBJsonConst {

    public String feedAttr;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string, not null, when "feed_attr" is absent.
        feedAttr = jsonObject.optString("feed_attr");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("feed_attr", feedAttr);
        return jsonObject;
    }
}
