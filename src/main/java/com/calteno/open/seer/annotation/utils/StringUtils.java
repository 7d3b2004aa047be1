/*
 * Null-tolerant string checks: null and the zero-length string both count as empty.
 */
package com.calteno.open.seer.annotation.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
