/*
 * Joins its arguments in order with no separator. Null elements appear as "null", and a null or
 * empty argument list gives "".
 */
package com.alibaba.alimei.framework.utils;

public class StringUtil {
    public static String getAppendString(String... params) {
        if (params != null && params.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : params) {
                stringBuilder.append(s);
            }
            return stringBuilder.toString();
        }
        return "";
    }
}
