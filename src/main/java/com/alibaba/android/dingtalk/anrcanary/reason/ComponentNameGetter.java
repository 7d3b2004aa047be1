package com.alibaba.android.dingtalk.anrcanary.reason;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.data.StackTraceInfo;

import java.util.List;

/**
 * Names the app component a long task ran for: the first app class in the samples whose method
 * is a lifecycle callback (onCreate, onResume, ...), else the handler class of the message when
 * it is an app class.
 */
public final class ComponentNameGetter {

    private static final String[] SYSTEM_PREFIXES = {
            "android.", "androidx.", "java.", "javax.", "kotlin.", "kotlinx.", "dalvik.", "libcore.",
            "com.android.", "sun.", "jdk."
    };

    private ComponentNameGetter() {
    }

    private static boolean isSystemClass(String className) {
        if (className == null) {
            return true;
        }
        for (String prefix : SYSTEM_PREFIXES) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isLifecycleMethod(String method) {
        return method != null && method.length() > 2 && method.startsWith("on")
                && Character.isUpperCase(method.charAt(2));
    }

    public static String getComponentName(List<StackTraceInfo> stackList, String message) {
        if (stackList != null) {
            for (StackTraceInfo info : stackList) {
                if (info == null || info.getFrames().length == 0) {
                    continue;
                }
                StackTraceElement[] stack = info.getFrames();
                // from the bottom up: the outermost callback names the component
                for (int i = stack.length - 1; i >= 0; i--) {
                    StackTraceElement e = stack[i];
                    if (e != null && !isSystemClass(e.getClassName()) && isLifecycleMethod(e.getMethodName())) {
                        String className = e.getClassName();
                        int inner = className.indexOf('$');
                        return inner > 0 ? className.substring(0, inner) : className;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(message)) {
            int start = message.indexOf('(');
            int end = message.indexOf(')', start + 1);
            if (start >= 0 && end > start) {
                String handler = message.substring(start + 1, end).trim();
                if (!isSystemClass(handler)) {
                    return handler;
                }
            }
        }
        return "";
    }
}
