package com.alibaba.android.dingtalkbase.utils;

/**
 * Stack traces as text, for logs.
 */
public class StackTraceUtil {

    public static String getCurrentThreadStackTrace() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // skip getStackTrace and this method
        for (int i = 2; i < elements.length; i++) {
            sb.append("\tat ").append(elements[i]).append('\n');
        }
        return sb.toString();
    }
}
