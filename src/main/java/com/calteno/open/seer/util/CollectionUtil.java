/*
 * Null-tolerant emptiness checks for collections and maps. Each overload treats a null argument
 * the same as an empty one and returns true, so callers such as LogTriggerInfo.clearContent can
 * skip a separate null check before touching the contents.
 */
package com.calteno.open.seer.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {
    private static transient IpChange $ipChange;

    public static boolean isEmpty(Collection<?> collects) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32822")) {
            return ((Boolean) change.ipc$dispatch("32822", new Object[]{collects})).booleanValue();
        } else if (collects == null || collects.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(Map<?, ?> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32847")) {
            return ((Boolean) change.ipc$dispatch("32847", new Object[]{map})).booleanValue();
        } else if (map == null || map.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
