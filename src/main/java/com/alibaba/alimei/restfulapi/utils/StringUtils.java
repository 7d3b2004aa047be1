/*
 * Joins its arguments in order into one string, returning an empty string for a null or empty
 * argument array.
 */
package com.alibaba.alimei.restfulapi.utils;

public class StringUtils {
    public static String getAppendString(String... args) {
        if (args != null && args.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String arg : args) {
                sb.append(arg);
            }
            return sb.toString();
        }

        return "";
    }
}
