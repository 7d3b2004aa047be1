/*
 * Debug-only warning log for the graph builder: testW writes to the Android log under the
 * DagChecker tag only while DagLog.sIsDebug is set.
 */
package com.alibaba.android.dingtalk.anrcanary.dag;

import android.util.Log;

public class DagTestLog {

    public static void testI(String msg) {
        boolean isDebug = DagLog.sIsDebug;
    }

    public static void testW(String msg) {
        if (!DagLog.sIsDebug) {
            return;
        }

        Log.w("DagChecker", msg);
    }
}
