/*
 * Holds one key/val pair from a "non_trans_log_infos" array and offers two static ways to read
 * that array from a parent JSON object: parseList builds typed entries, while parseObject returns
 * the raw array. Each instance reads and writes its pair through parseFrom and serializeTo, and
 * can also be Java-serialized.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NonTranLeafLogInfo implements IJSONSerializable, InfoFlowJsonConstDef, Serializable {

    @Nullable
    public String key;
    @Nullable
    public String val;

    /**
     * Returns null for a null object and for a missing or empty array, never an empty list.
     * Entries that are not JSON objects are skipped, so an array of three items holding one string
     * yields a list of two.
     */
    public static List<NonTranLeafLogInfo> parseList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        List<NonTranLeafLogInfo> logInfoList = null;
        JSONArray array = jsonObject.optJSONArray("non_trans_log_infos");
        if (array != null && array.length() > 0) {
            logInfoList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                NonTranLeafLogInfo logInfo = new NonTranLeafLogInfo();
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    logInfo.parseFrom(object);
                    logInfoList.add(logInfo);
                }
            }
        }
        return logInfoList;
    }

    /**
     * Returns the array as stored, or null when the object is null or lacks the key. If the key
     * holds something other than an array, getJSONArray throws; the catch reports it through
     * AssertUtil and a stack trace, and null is returned.
     */
    public static JSONArray parseObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray array = null;
        try {
            if (jsonObject.has("non_trans_log_infos")) {
                array = jsonObject.getJSONArray("non_trans_log_infos");
            }
        } catch (JSONException e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
        return array;
    }

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        key = jsonObject.optString("key");
        val = jsonObject.optString("val");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("key", key);
        ret.put("val", val);
        return ret;

    }
}
