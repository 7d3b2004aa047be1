/*
 * Null-tolerant emptiness checks for collections, maps and object arrays, where null counts as
 * empty. Each method first asks the runtime patch hook whether a replacement is registered for its
 * id and, if so, returns that replacement's result instead of running its own body. The isNotEmpty
 * variants are plain negations of the matching isEmpty overload, so a patch on isEmpty also
 * changes them.
 */
package com.alibaba.android.search.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {
    /**
     * Patch hook consulted at the start of every method; when the runtime reports no patch for a
     * method's id, the method runs its own body.
     */
    private static transient IpChange $ipChange;

    public static boolean isEmpty(Collection<?> coll) {
        if (AndroidInstantRuntime.support($ipChange, "55070")) {
            return (boolean) $ipChange.ipc$dispatch("55070", new Object[]{coll});
        }
        return coll == null || coll.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> coll) {
        if (AndroidInstantRuntime.support($ipChange, "55084")) {
            return (boolean) $ipChange.ipc$dispatch("55084", new Object[]{coll});
        }
        return !isEmpty(coll);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        if (AndroidInstantRuntime.support($ipChange, "55076")) {
            return (boolean) $ipChange.ipc$dispatch("55076", new Object[]{map});
        }
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        if (AndroidInstantRuntime.support($ipChange, "55086")) {
            return (boolean) $ipChange.ipc$dispatch("55086", new Object[]{map});
        }
        return !isEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        if (AndroidInstantRuntime.support($ipChange, "55081")) {
            return (boolean) $ipChange.ipc$dispatch("55081", new Object[]{array});
        }
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        if (AndroidInstantRuntime.support($ipChange, "55092")) {
            return (boolean) $ipChange.ipc$dispatch("55092", new Object[]{array});
        }
        return !isEmpty(array);
    }
}
