/*
 * Formats trace messages as "[action] message" and sends them to TraceUtils under a module tag,
 * "st_sport" by default.
 */
package com.alibaba.android.qgsport.utils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;

public class SportTraceUtils {

    public static final String MODULE = "st_sport";

    /**
     * Skips null, empty and literal "null" parts, so ("[", null, "] ", "x") gives "[] x".
     */
    private static String merge(CharSequence... ndef) {
        int length;
        if (ndef != null) {
            length = ndef.length;
            final StringBuilder result = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (ndef[i] != null && ndef[i].length() > 0 && !"null".equals(ndef[i].toString())) {
                    result.append(ndef[i]);
                }
            }
            return result.toString();
        } else {
            return null;
        }
    }

    /**
     * Java prefers fixed-arity overloads, so calls with two or three strings reach the other
     * methods; this one runs for one or four-plus strings, or an explicit array.
     */
    public static void trace(String action, String... ndef) {
        String merge = merge(ndef);
        trace(action, merge);
    }

    public static void trace(String action, String msgOption) {
        trace(MODULE, action, msgOption);
    }

    public static void trace(String module, String action, String msgOption) {
        // Empty message or module drops the trace; newlines become "; " to keep one line.
        if (StringUtil.isNotEmpty(msgOption) && StringUtil.isNotEmpty(module)) {
            TraceUtils.trace(module, null, merge("[", action, "] ", msgOption.replace("\n", "; ")));
        }
    }

}
