/*
 * Converts between Bundles and String maps, keeping only entries with non-empty keys. Both
 * directions always return a new non-null container, which is empty when the input is null or
 * empty.
 */
package com.alibaba.android.uc.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class BundleUtils {
    private static transient IpChange $ipChange;

    /**
     * Only entries whose value is a String are copied; values of other types, and null values, are
     * skipped. For example, a bundle holding "a"→"x" and "b"→5 yields a map holding only "a"→"x".
     */
    @NonNull
    public static Map<String, String> convertBundleToMap(Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100134")) {
            return (Map) change.ipc$dispatch("100134", new Object[]{bundle});
        } else {
            HashMap newHashMap = new HashMap();
            if (bundle != null && !bundle.isEmpty()) {
                Iterator iterator = bundle.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (StringUtil.isNotEmpty(key) && (bundle.get(key) instanceof String)) {
                        newHashMap.put(key, (String) bundle.get(key));
                    }
                }
            }

            return newHashMap;
        }
    }

    /**
     * Entries that are null or have a null or empty key are dropped, while a null value is still
     * stored with putString. The map passed in is not changed.
     */
    @NonNull
    public static Bundle convertMapToBundle(Map<String, String> params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100135")) {
            return (Bundle) change.ipc$dispatch("100135", new Object[]{params});
        } else {
            Bundle bundle = new Bundle();
            if (CollectionUtil.isEmpty(params)) {
                return bundle;
            } else {
                Iterator iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    if (entry != null && StringUtil.isNotEmpty((String) entry.getKey())) {
                        bundle.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                }

                return bundle;
            }
        }
    }
}
