/*
 * Writes IM log lines through android.util.Log at error level. trace joins a tag and any number of
 * message parts via buildTraceMessage and logs them under the IM_2.0 tag. traceDebug logs its raw
 * message under IM_2.0_DEBUG, but only while Doraemon reports debug running mode. Each method
 * first checks the shared $ipChange hook for its own id and, when supported, hands the call to
 * ipc$dispatch instead of running its body.
 */
package com.alibaba.wukong.im.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IMCommonTraceUtils {
    /**
     * Shared by every method in the class; each method passes it with its own string id to
     * AndroidInstantRuntime.support before doing any work.
     */
    private static transient IpChange $ipChange;

    /**
     * Parts are concatenated with no separator, and only a non-empty pattern gets a trailing
     * colon: pattern "send" with msgs {"a", "b"} gives "send:ab", while an empty pattern with the
     * same msgs gives "ab".
     */
    private static String buildTraceMessage(String pattern, String... msgs) {
        if (AndroidInstantRuntime.support($ipChange, "20371")) {
            return (String) $ipChange.ipc$dispatch("20371", new Object[]{pattern, msgs});
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(pattern)) {
            builder.append(pattern);
            builder.append(":");
        }
        if (msgs != null && msgs.length > 0) {
            for (String msg : msgs) {
                builder.append(msg);
            }
        }
        return builder.toString();
    }

    public static void trace(String tag, String... params) {
        if (AndroidInstantRuntime.support($ipChange, "20611")) {
            $ipChange.ipc$dispatch("20611", new Object[]{tag, params});
        } else {
            Log.e("IM_2.0", buildTraceMessage(tag, params));
        }
    }

    public static void traceDebug(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "20634")) {
            $ipChange.ipc$dispatch("20634", new Object[]{msg});
        } else if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e("IM_2.0_DEBUG", msg);
        }
    }
}
