/*
 * Stand-in for com.uc.crashsdk.export.CrashApi (UC crash SDK, the maker's; not fetched).
 * Host stand-in: the crash reporter. It keeps its settings and custom info in memory and reports
 * nothing from this host.
 */
package com.uc.crashsdk.export;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashApi {
    private static CrashApi sInstance;
    private final String mAppId;
    private final boolean mDebug;
    private final Bundle mArgs;
    private final Map<String, String> mCustomInfo = new HashMap<>();
    private final List<CustomLogInfo> mCustomLogs = new ArrayList<>();
    private final Map<String, Callable<String>> mInfoCallbacks = new HashMap<>();
    private int mColdStartPV;
    private int mDisabledLogTypes;

    private CrashApi(String appId, boolean debug, Bundle args) {
        mAppId = appId;
        mDebug = debug;
        mArgs = args == null ? new Bundle() : args;
    }

    public static synchronized CrashApi createInstanceEx(Context context, String appId, boolean debug, Bundle args) {
        if (sInstance == null) {
            sInstance = new CrashApi(appId, debug, args);
        }
        return sInstance;
    }

    public static synchronized CrashApi getInstance() {
        return sInstance;
    }

    public void addHeaderInfo(String key, String value) {
        mCustomInfo.put(key, value);
    }

    public void setNewInstall() {
    }

    public void setForeground(boolean foreground) {
    }

    public void addColdStartPV() {
        mColdStartPV++;
    }

    public void disableLog(int logType) {
        mDisabledLogTypes |= logType;
    }

    /** No crash was recorded on this host, so the last exit reads as a normal one. */
    public int getLastExitTypeEx() {
        return 1;
    }

    public int getUnexpReason() {
        return 100;
    }

    public synchronized boolean generateCustomLog(CustomLogInfo info) {
        mCustomLogs.add(info);
        return true;
    }

    /** The custom logs the app handed over, in order (the reporter's queue; tests read it). */
    public synchronized List<CustomLogInfo> customLogs() {
        return new ArrayList<>(mCustomLogs);
    }

    public int registerInfoCallback(String tag, int logType, Callable<String> callable) {
        mInfoCallbacks.put(tag, callable);
        return 1;
    }

    public boolean registerThread(int type, String name) {
        return true;
    }

    /** Nothing is uploaded from this host: no crash stats are sent. */
    public int reportCrashStats(boolean all) {
        return 0;
    }
}
