/*
 * Logging helpers for the instant patch module. In any running mode other than release, messages
 * also go to logcat at error level, and each message is sent to TraceUtils under the
 * "instant_patch_module" category. patchInfoToString renders a PatchInfo as text for such
 * messages.
 */
package com.alibaba.android.rimet.instantfix;

import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class InstantLog {

    private static transient IpChange $ipChange;

    public static void d(String tag, String message) {
        if (AndroidInstantRuntime.support($ipChange, "43618")) {
            $ipChange.ipc$dispatch("43618", new Object[]{tag, message});
            return;
        }
        // Even d writes with Log.e, so debug messages appear at error level outside release mode.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.e(tag, message);
        }
        TraceUtils.trace("instant_patch_module", tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (AndroidInstantRuntime.support($ipChange, "43622")) {
            $ipChange.ipc$dispatch("43622", new Object[]{tag, message, throwable});
            return;
        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.e(tag, message, throwable);
        }
        // The throwable is appended after a comma via String.valueOf, so a null throwable becomes
        // "null" instead of failing.
        TraceUtils.trace(
                "instant_patch_module", tag, StringUtils.getAppendString(message, ",", String.valueOf(throwable)));
    }

    public static String patchInfoToString(PatchInfo patchInfo) {
        if (AndroidInstantRuntime.support($ipChange, "43629")) {
            return (String) $ipChange.ipc$dispatch("43629", new Object[]{patchInfo});
        }
        // A null patch gives the literal "null". Otherwise the shape is
        // "baseVersion:<base>;patchVersion:<n>;baseBuildId:<id>", built from two nested appends.
        if (patchInfo == null) {
            return "null";
        }
        return StringUtils.getAppendString(
                StringUtils.getAppendString("baseVersion:", patchInfo.baseVersion,
                        ";patchVersion:",
                        String.valueOf(patchInfo.patchVersion)),
                ";baseBuildId:", patchInfo.baseBuildId);
    }
}
