/*
 * Null-tolerant emptiness checks for collections and maps, where a null argument counts as empty.
 */
package com.calteno.open.seer.annotation.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}
