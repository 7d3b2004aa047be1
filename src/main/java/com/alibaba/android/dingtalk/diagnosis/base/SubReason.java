/*
 * Reads the hidden sub-reason of an exit record by reflection and names it; any failure gives 0,
 * which is named UNKNOWN.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ApplicationExitInfo;

import java.lang.reflect.Method;

/**
 * The finer exit reason the system keeps in ApplicationExitInfo (not public API, read by
 * reflection; 0 when it cannot be read).
 */
final class SubReason {

    private SubReason() {
    }

    static int getSubReasonCode(ApplicationExitInfo info) {
        if (info == null) {
            return 0;
        }
        try {
            // The method is looked up on every call and made accessible. A missing method, blocked
            // access or a thrown error all end in the catch and give 0.
            Method method = ApplicationExitInfo.class.getDeclaredMethod("getSubReason");
            method.setAccessible(true);
            Object value = method.invoke(info);
            // A null or non-Integer result also gives 0, so callers never see an exception or an
            // unboxing failure.
            return value instanceof Integer ? (Integer) value : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Codes 0 to 17 map to fixed names, and any other comes back as SUB_REASON(n), so 42 gives
     * SUB_REASON(42). Because 0 means both unreadable and UNKNOWN, those two cases look the same
     * in records.
     */
    static String subReasonCodeToString(int subReason) {
        switch (subReason) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "WAIT_FOR_DEBUGGER";
            case 2:
                return "TOO_MANY_CACHED";
            case 3:
                return "TOO_MANY_EMPTY";
            case 4:
                return "TRIM_EMPTY";
            case 5:
                return "LARGE_CACHED";
            case 6:
                return "MEMORY_PRESSURE";
            case 7:
                return "EXCESSIVE_CPU";
            case 8:
                return "SYSTEM_UPDATE_DONE";
            case 9:
                return "KILL_ALL_FG";
            case 10:
                return "KILL_ALL_BG_EXCEPT";
            case 11:
                return "KILL_UID";
            case 12:
                return "KILL_PID";
            case 13:
                return "INVALID_START";
            case 14:
                return "INVALID_STATE";
            case 15:
                return "IMPERCEPTIBLE";
            case 16:
                return "REMOVE_LRU";
            case 17:
                return "ISOLATED_NOT_NEEDED";
            default:
                return "SUB_REASON(" + subReason + ")";
        }
    }
}
