/*
 * Null-safe emptiness checks for collections and maps: null counts as empty, the same as having no
 * elements.
 */
package com.calteno.open.comment.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
