/*
 * Stand-in for com.uc.crashsdk.export.CrashApi (UC crash SDK, the maker's; not fetched).
 * Host stand-in: the crash reporter. It keeps its settings and custom info in memory and reports
 * nothing from this host.
 */
package com.uc.crashsdk.export;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CrashApi {
    private static CrashApi sInstance;
    private final String mAppId;
    private final boolean mDebug;
    private final Bundle mArgs;
    private final Map<String, String> mCustomInfo = new HashMap<>();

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
}
