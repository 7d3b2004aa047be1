/*
 * Turns a process importance number into the name of its RunningAppProcessInfo constant for
 * exit-info records.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ActivityManager;

/**
 * Names of process importance values at exit.
 */
final class Importance {

    private Importance() {
    }

    /**
     * Each name is the constant name without its IMPORTANCE_ prefix. Only exact matches are named;
     * any other value, including one between two constants, comes back as IMPORTANCE(n), so 1234
     * gives IMPORTANCE(1234).
     */
    static String importanceToString(int importance) {
        switch (importance) {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                return "FOREGROUND";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                return "FOREGROUND_SERVICE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING:
                return "TOP_SLEEPING";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                return "VISIBLE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
                return "PERCEPTIBLE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE:
                return "CANT_SAVE_STATE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                return "SERVICE";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED:
                return "CACHED";
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE:
                return "GONE";
            default:
                return "IMPORTANCE(" + importance + ")";
        }
    }
}
