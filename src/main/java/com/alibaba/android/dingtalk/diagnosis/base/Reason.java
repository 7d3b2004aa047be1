/*
 * Turns an exit reason code into a short name for exit-info records. It covers the public
 * ApplicationExitInfo reasons, three newer codes written as literals, and this library's own code
 * for scheduled crashes.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ApplicationExitInfo;

/**
 * Names of ApplicationExitInfo exit reasons; 100 is the Java crash raised by scheduleCrash.
 */
final class Reason {

    /**
     * This value must not equal any system reason case below, or the switch would fail to compile
     * with duplicate labels.
     */
    static final int REASON_SCHEDULE_CRASH = 100;

    private Reason() {
    }

    static String reasonCodeToString(int reason) {
        switch (reason) {
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return "EXIT_SELF";
            case ApplicationExitInfo.REASON_SIGNALED:
                return "SIGNALED";
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return "LOW_MEMORY";
            case ApplicationExitInfo.REASON_CRASH:
                return "CRASH";
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return "CRASH_NATIVE";
            case ApplicationExitInfo.REASON_ANR:
                return "ANR";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                return "INITIALIZATION_FAILURE";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                return "PERMISSION_CHANGE";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                return "EXCESSIVE_RESOURCE_USAGE";
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return "USER_REQUESTED";
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return "USER_STOPPED";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return "DEPENDENCY_DIED";
            case ApplicationExitInfo.REASON_OTHER:
                return "OTHER";
            // Codes 14, 15 and 16 are matched by literal value rather than by constant; the
            // trailing comments name the constant each one stands for.
            case 14: // REASON_FREEZER
                return "FREEZER";
            case 15: // REASON_PACKAGE_STATE_CHANGE
                return "PACKAGE_STATE_CHANGE";
            case 16: // REASON_PACKAGE_UPDATED
                return "PACKAGE_UPDATED";
            case REASON_SCHEDULE_CRASH:
                return "SCHEDULE_CRASH";
            // REASON_UNKNOWN shares the default branch, so code 0 and any unmatched code both
            // print as UNKNOWN(n); for example, 0 gives UNKNOWN(0).
            case ApplicationExitInfo.REASON_UNKNOWN:
            default:
                return "UNKNOWN(" + reason + ")";
        }
    }
}
