/*
 * Reads one integer from a JSON object string, falling back to a default supplied by the caller.
 */
package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    public static int getJsonValue(String strJson, String strKey, int nDefault) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78933")) {
            return ((Integer) ipChange.ipc$dispatch("78933", new Object[]{strJson, strKey, Integer.valueOf(nDefault)})).intValue();
        } else if (TextUtils.isEmpty(strJson) || TextUtils.isEmpty(strKey)) {
            return nDefault;
        } else {
            JSONObject jsObject = null;
            try {
                jsObject = new JSONObject(strJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsObject != null) {
                // optInt returns the default when the key is missing or the value is not numeric;
                // a numeric string such as "12" is coerced, and 3.9 is truncated to 3.
                return jsObject.optInt(strKey, nDefault);
            }
            return nDefault;
        }
    }
}
