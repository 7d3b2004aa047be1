/*
 * Null-safe emptiness checks for collections and maps, where null counts as empty.
 */
package com.calteno.open.reader.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.Map;

/**
 * Collection utils
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12581")) {
            return ((Boolean) ipChange.ipc$dispatch("12581", new Object[]{list})).booleanValue();
        }
        // The short-circuit means isEmpty() is never called on null; both null and a zero-size
        // collection give true.
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12620")) {
            return ((Boolean) ipChange.ipc$dispatch("12620", new Object[]{list})).booleanValue();
        }
        // The same rule applies to maps: null or no entries give true.
        return list == null || list.isEmpty();
    }

    private static transient IpChange $ipChange;
}
