/*
 * Holds one key/val pair of logging data from the "log_infos" array of a parent object. parseList
 * turns that array into instances through parseFrom, parseObject hands back the array itself, and
 * serializeTo writes the pair as a two-key object. The class is Serializable, and its static
 * $ipChange is not part of any instance's serialized form.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeafLogInfo implements IJSONSerializable, InfoFlowJsonConstDef, Serializable {
    private static transient IpChange $ipChange;
    public String key;
    public String val;

    /**
     * Returns null when "log_infos" is missing, is not an array or is empty. Non-object elements
     * are dropped, and the instance created for such an element is discarded.
     */
    public static List<LeafLogInfo> parseList(JSONObject parent) {
        if (AndroidInstantRuntime.support($ipChange, "24383")) {
            return (List<LeafLogInfo>) $ipChange.ipc$dispatch("24383", new Object[]{parent});
        }
        JSONArray arr = parent.optJSONArray("log_infos");
        if (arr != null && arr.length() > 0) {
            List<LeafLogInfo> leafLogInfos = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                LeafLogInfo info = new LeafLogInfo();
                JSONObject item = arr.optJSONObject(i);
                if (item != null) {
                    info.parseFrom(item);
                    leafLogInfos.add(info);
                }
            }
            return leafLogInfos;
        }
        return null;
    }

    /**
     * Returns the array stored under "log_infos" without building any LeafLogInfo objects, or null
     * when the key is absent.
     */
    public static JSONArray parseObject(JSONObject parent) {
        if (AndroidInstantRuntime.support($ipChange, "24393")) {
            return (JSONArray) $ipChange.ipc$dispatch("24393", new Object[]{parent});
        }
        JSONArray jSONArray = null;
        try {
            if (parent.has("log_infos")) {
                jSONArray = parent.getJSONArray("log_infos");
            }
            return jSONArray;
        } catch (JSONException e) {
            AssertUtil.fail(e);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void parseFrom(JSONObject object) {
        if (AndroidInstantRuntime.support($ipChange, "24371")) {
            $ipChange.ipc$dispatch("24371", new Object[]{this, object});
        } else if (object != null) {
            key = object.optString("key");
            val = object.optString("val");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "24419")) {
            return (JSONObject) $ipChange.ipc$dispatch("24419", new Object[]{this});
        } else {
            JSONObject object = new JSONObject();
            object.put("key", key);
            object.put("val", val);
            return object;
        }
    }
}
