/*
 * Map helpers: a check that treats null and empty alike, and a typed HashMap factory; the private
 * constructor blocks instantiation.
 */
package com.alibaba.android.dingtalkbase.utils;

import java.util.HashMap;
import java.util.Map;

public class Maps {

    private Maps() {
    }

    public static <K, V> boolean isNullOrEmpty(Map<K, V> map) {
        return (map == null || map.isEmpty());
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

}
