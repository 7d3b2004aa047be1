/*
 * Holds a recommendation reason, made of a jump URL and an OpMark, and converts it to and from
 * org.json objects. parseFrom fills the fields and serializeTo writes them back under the same
 * keys that Gson uses.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoReason implements IJSONSerializable, InfoFlowJsonConstDef {
    /**
     * This static hook is checked first in each method; when the runtime supports that method's
     * id, the call is handed to it and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    @SerializedName("jump_url")
    public String jumpUrl;

    @SerializedName("mark")
    public OpMark mark;

    /**
     * bizType starts at 1 and is neither read nor written by either JSON method.
     */
    public int bizType = 1;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27591")) {
            change.ipc$dispatch("27591", new Object[]{this, jsonObject});
            return;
        }

        if (jsonObject == null) {
            return;
        }
        jumpUrl = jsonObject.optString("jump_url");
        // mark is replaced with a new OpMark even when "mark" is missing, in which case its
        // parseFrom receives null.
        mark = new OpMark();
        mark.parseFrom(jsonObject.optJSONObject("mark"));
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "27601")) {
            return (JSONObject) change.ipc$dispatch("27601", new Object[]{this});
        }

        JSONObject json = new JSONObject();
        json.put("jump_url", jumpUrl);
        if (mark != null) {
            json.put("mark", mark.serializeTo());
        }
        return json;
    }
}
