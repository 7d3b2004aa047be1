/*
 * Null-safe emptiness checks for strings; whitespace counts as content.
 */
package com.alibaba.android.qgsport.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
