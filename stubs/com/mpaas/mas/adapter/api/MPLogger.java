/*
 * Stand-in for com.mpaas.mas.adapter.api.MPLogger (mPaaS analytics, the maker's SDK; not served):
 * the user id log lines are tagged with, and the upload request (no log server on this host; the
 * request is only logged).
 */
package com.mpaas.mas.adapter.api;

import android.util.Log;

public class MPLogger {
    private static volatile String sUserId;

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void uploadAll() {
        Log.i("MPLogger", "upload requested for user " + sUserId);
    }
}
