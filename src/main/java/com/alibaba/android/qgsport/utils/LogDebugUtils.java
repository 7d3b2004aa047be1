/*
 * Gates debug logging: the log methods return early or skip their body when Doraemon reports
 * release mode. logSport is the exception: it checks ConfigManager's isOpenLog flag instead and
 * sends the message to SportTraceUtils.trace under the key "st_sport".
 */
package com.alibaba.android.qgsport.utils;

import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.doraemon.Doraemon;

public class LogDebugUtils {

    private static final String TAG = "LogDebugUtils";

    public static void log(String msg) {

        // Compared by identity with MODE_RELEASE, so every non-release running mode passes this
        // check.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return;
        }
        try {
            Object logContent = "log() = " + msg;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The TAG parameter shadows the class constant of the same name inside this method.
     */
    public static void log(String TAG, String msg) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return;
        }

    }


    public static void logFlow(String msg) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {

        }
    }

    public static void logPage(String c) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
        }
    }

    public static void logPermission(String msg) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
        }
    }

    public static void logRankList(String msg) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
        }
    }

    public static void logRecord(String msg) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
        }
    }

    public static void logSetting(String msg) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
        }
    }

    public static void logSport(String msg) {
        // Gated by the remote config rather than the running mode, so this tracing can run in
        // release builds when the config enables it.
        if (ConfigManager.getInstance().isOpenLog()) {
            // Any exception from tracing is caught and printed, so logging never throws into the
            // caller.
            try {
                SportTraceUtils.trace("st_sport", msg);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
