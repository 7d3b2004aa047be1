/*
 * Matches a URL against five remote config lists keyed "rocket-1" to "rocket-5", which come from
 * the main module's getFastConfigUrlValue. Each value is parsed as a JSON array of objects, each
 * with a "url" prefix and a "type". Keys are tried in order, and the first entry whose prefix
 * starts the URL decides the result. Parse or lookup errors are traced and count as no match.
 */
package com.alibaba.lightapp.runtime.net;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RocketUtil {

    /**
     * Returns the type of the first match across keys 1 to 5; a match whose type is empty or null
     * falls through to the next key. For example, if rocket-1 matches with type "" and rocket-2
     * matches with "x", the result is "x".
     */
    public static String getRocketType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String rocketType;
        rocketType = getRocketType("rocket-1", url);
        if (!TextUtils.isEmpty(rocketType)) {
            return rocketType;
        }
        rocketType = getRocketType("rocket-2", url);
        if (!TextUtils.isEmpty(rocketType)) {
            return rocketType;
        }
        rocketType = getRocketType("rocket-3", url);
        if (!TextUtils.isEmpty(rocketType)) {
            return rocketType;
        }
        rocketType = getRocketType("rocket-4", url);
        if (!TextUtils.isEmpty(rocketType)) {
            return rocketType;
        }
        rocketType = getRocketType("rocket-5", url);
        if (!TextUtils.isEmpty(rocketType)) {
            return rocketType;
        }
        return "";
    }

    /**
     * True if any key has a matching prefix; unlike getRocketType, a match counts even when its
     * type is empty.
     */
    public static boolean isRequestViaRocket(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isRequestViaRocket("rocket-1", url)) {
            return true;
        }
        if (isRequestViaRocket("rocket-2", url)) {
            return true;
        }
        if (isRequestViaRocket("rocket-3", url)) {
            return true;
        }
        if (isRequestViaRocket("rocket-4", url)) {
            return true;
        }
        if (isRequestViaRocket("rocket-5", url)) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the list stored under param; the config is fetched and parsed again on every
     * call.
     */
    public static boolean isRequestViaRocket(String param, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Catching Throwable turns malformed JSON, non-object elements, or an entry without "url"
        // (which makes startsWith throw) into false, and the remaining entries are skipped.
        try {
            String fastUrlValue = MainModuleInterface.getInterfaceImpl().getFastConfigUrlValue(param);
            if (!TextUtils.isEmpty(fastUrlValue)) {
                JSONArray array = JSON.parseArray(fastUrlValue);
                if (array != null && !array.isEmpty()) {
                    int count = array.size();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObj = array.getJSONObject(i);
                        if (jsonObj != null) {
                            // A plain, case-sensitive prefix test, so an entry with an empty "url"
                            // matches every URL.
                            if (url.startsWith(jsonObj.getString("url"))) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            TraceUtils.trace("lightapp", "", StringUtils.getAppendString("isRequestViaRocket error=", e.getMessage()));
        }
        return false;
    }

    /**
     * Same scan as isRequestViaRocket(param, url), but it returns the entry's "type", which may be
     * null if that field is missing.
     */
    public static String getRocketType(String param, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String fastUrlValue = MainModuleInterface.getInterfaceImpl().getFastConfigUrlValue(param);
            if (!TextUtils.isEmpty(fastUrlValue)) {
                JSONArray array = JSON.parseArray(fastUrlValue);
                if (array != null && !array.isEmpty()) {
                    int count = array.size();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObj = array.getJSONObject(i);
                        if (jsonObj != null) {
                            if (url.startsWith(jsonObj.getString("url"))) {
                                return jsonObj.getString("type");
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            TraceUtils.trace("lightapp", "", StringUtils.getAppendString("getRocketType error=", e.getMessage()));
        }
        return "";
    }
}
