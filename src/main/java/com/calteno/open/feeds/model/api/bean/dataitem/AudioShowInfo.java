/*
 * Reads and writes one type and info pair from an audio's show_infos array; a missing type becomes
 * 0 and a missing info becomes an empty string.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioShowInfo implements IJSONSerializable, InfoFlowJsonConstDef {

    public int type;
    public String info;

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optInt("type");
        info = json.optString("info");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject json = new JSONObject();
        // Both keys are always written, so the output has the same shape as the input.
        json.put("type", type);
        json.put("info", info);
        return json;
    }
}
