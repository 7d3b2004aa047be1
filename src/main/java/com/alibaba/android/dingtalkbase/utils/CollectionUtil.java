/*
 * Emptiness checks for collections, maps and object arrays in which null counts as empty; each
 * isNotEmpty is the exact negation.
 */
package com.alibaba.android.dingtalkbase.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks that accept null and count it as empty.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Only object arrays match T[]; primitive arrays such as int[] do not fit this overload.
     */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }
}
