/*
 * Null-tolerant emptiness checks: a null collection or map counts as empty, as does one with no
 * elements.
 */
package com.alibaba.android.agua.util;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> collection) {
        return collection == null || collection.isEmpty();
    }
}
