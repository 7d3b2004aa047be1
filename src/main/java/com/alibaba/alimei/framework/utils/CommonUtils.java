/*
 * Flattens a throwable into one line: its message, then each non-null stack frame, each followed
 * by two spaces, e.g. "boom  a.B.c(B.java:5)  ". A null throwable, or one with no frames, gives
 * "".
 */
package com.alibaba.alimei.framework.utils;

public class CommonUtils {
    public static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }

        StackTraceElement[] elements = e.getStackTrace();
        if (elements != null && elements.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(e.getMessage());
            builder.append("  ");
            for (StackTraceElement element : elements) {
                if (element != null) {
                    builder.append(element.toString());
                    builder.append("  ");
                }
            }
            return builder.toString();
        }
        return "";
    }
}
