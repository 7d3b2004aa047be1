/*
 * Trims a caller-chosen set of characters from both ends of a string, using plain whitespace trim
 * when no set is given.
 */
package com.alibaba.android.uc.utils;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class StringHelper {

    private static boolean containsChar(char c, char... chars) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) {
                return true;
            }
        }
        return false;
    }

    private static String trimChars(String str, char... chars) {
        if (StringUtil.isEmpty(str)) {
            // Null and empty input are returned as they are.
            return str;
        }

        if (chars == null || chars.length == 0) {
            return str.trim();
        }

        int start = 0;
        int end = str.length() - 1;

        /* find trim char begin */
        while (start <= end && containsChar(str.charAt(start), chars)) {
            start++;
        }

        /* find trim char end */
        while (end >= start && containsChar(str.charAt(end), chars)) {
            end--;
        }

        // When every character is in the set, start passes end and the result is an empty string.
        return start > end ? "" : str.substring(start, end + 1);
    }

    /**
     * Description : 去除前后的特定字符串，比如头尾空格等
     *
     * @param str        待处理字符串
     * @param trimString 待去除的特定字符
     * @return 处理后的字符串
     */
    public static String trimStr(String str, char... trimString) {
        try {
            return trimChars(str, trimString);
        } catch (Exception e) {
            // Any exception is reported through AssertUtil and the input comes back untouched.
            AssertUtil.fail(e);
            return str;
        }
    }

}
