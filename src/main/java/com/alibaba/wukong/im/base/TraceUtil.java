/*
 * Static facade over TraceUtils that appends the fixed scope argument "im" to every call except
 * endTrace, which passes its trace through unchanged, so callers in this package supply only the
 * process and token.
 */
package com.alibaba.wukong.im.base;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.analytics.WKTrace;

public class TraceUtil {
    public static void bridgeTo(String process, String token, String newToken ) {
        TraceUtils.bridgeTo(process, token, newToken, "im");
    }

    public static void endTrace(WKTrace trace) {
        TraceUtils.endTrace(trace);
    }

    public static void errorOnce(String process, String token) {
        TraceUtils.errorOnce(process, token, "im");
    }

    public static void infoOnce(String process, String token) {
        TraceUtils.infoOnce(process, token, "im");
    }

    public static WKTrace startTrace(String token) {
        return TraceUtils.startTrace(token, "im");
    }
}
