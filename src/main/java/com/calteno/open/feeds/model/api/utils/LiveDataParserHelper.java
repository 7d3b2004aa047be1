/*
 * Sorts the objects of a JSON array into two caller-supplied lists by their "drm" and "format"
 * fields. Each kept object is turned into an item by creating a new instance of clazz and having
 * it parse itself from the object.
 */
package com.calteno.open.feeds.model.api.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveDataParserHelper {

    private static transient IpChange $ipChange;

    /**
     * clazz needs a no-argument constructor that newInstance can reach. Both lists are filled in
     * place and nothing is returned.
     */
    public static <T extends IJSONSerializable> void jsonArray2List(JSONArray jsonArray, List<T> playUrls, List<T> formatHasUrls, Class<T> clazz) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35765")) {
            ipChange.ipc$dispatch("35765", new Object[]{jsonArray, playUrls, formatHasUrls, clazz});
            return;
        }
        // If any of these is null, both lists are left untouched.
        if (jsonArray == null || playUrls == null || formatHasUrls == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped.
            if (object == null) {
                continue;
            }
            try {
                // Non-DRM HLS entries go to formatHasUrls, DRM entries go to playUrls
                if (object.optInt("drm") == 0 && object.optString("format").equals("HLS")) {
                    T item = clazz.newInstance();
                    item.parseFrom(object);
                    formatHasUrls.add(item);
                } else if (object.optInt("drm") == 1) {
                    T item = clazz.newInstance();
                    item.parseFrom(object);
                    playUrls.add(item);
                }
            } catch (Exception e) {
                // Because add runs only after parseFrom returns, an item that fails to build or
                // parse is never added.
                AssertUtil.fail(e);
            }
        }
    }
}
