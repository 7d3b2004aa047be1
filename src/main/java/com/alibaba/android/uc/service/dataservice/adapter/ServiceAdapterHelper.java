/*
 * Static helpers shared by this package's adapters: a map lookup that turns a null map into null,
 * and a writer that stamps status and message onto a JSON result and serializes it.
 */
package com.alibaba.android.uc.service.dataservice.adapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAdapterHelper {
    private static transient IpChange $ipChange;

    /**
     * The constructor is package-private like every member here, so only classes in this package
     * can use the helpers.
     */
    ServiceAdapterHelper() {
    }

    /**
     * A null map is caught, reported through AssertUtil.fail and returned as null. The cast to T
     * is unchecked, so a value of the wrong type passes through this method and fails only where
     * the caller assigns it.
     */
    static <T> T getMapValue(Map<String, ?> map, String key) {
        if (AndroidInstantRuntime.support($ipChange, "94548")) {
            return (T) $ipChange.ipc$dispatch("94548", new Object[]{map, key});
        }
        try {
            return (T) map.get(key);
        } catch (ClassCastException | NullPointerException e) {
            AssertUtil.fail(e);
        }
        return null;
    }

    /**
     * Puts status and message into the result JSON (a new one if null) and returns it as a string.
     */
    static String toStatusJson(String status, String message, JSONObject result) {
        if (AndroidInstantRuntime.support($ipChange, "94549")) {
            return (String) $ipChange.ipc$dispatch("94549", new Object[]{status, message, result});
        }
        if (result == null) {
            result = new JSONObject();
        }
        try {
            result.put("status", status);
            result.put("message", message);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return result.toString();
    }
}
