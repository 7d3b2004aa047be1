/*
 * Represents one display proportion entry, an integer type and a title read from "type" and
 * "title" and written back under the same keys. STTVBDisplay holds a list of these and may sort
 * them by type.
 */
package com.alibaba.android.uc.service.dataservice.tvb.bean;

import com.alibaba.android.uc.service.dataservice.tvb.bean.constant.STTVBJsonConst;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class STTVBProportion implements IJSONSerializable, STTVBJsonConst {
    public int mType;
    public String mTitle;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Missing keys yield 0 and an empty string.
        mType = jsonObject.optInt("type");
        mTitle = jsonObject.optString("title");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", mType);
        jsonObject.put("title", mTitle);
        return jsonObject;
    }
}
