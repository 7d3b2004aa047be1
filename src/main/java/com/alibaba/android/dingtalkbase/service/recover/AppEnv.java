package com.alibaba.android.dingtalkbase.service.recover;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * What the recover service knows about the app: the current recover config, when the app was
 * launched and when it last went to the background (kept both in memory and in preferences, so a
 * restarted service still knows), the last memory state and the mode that triggered a recover.
 */
public class AppEnv {

    private static final String SP_NAME = "dd_recover_env";
    private static final String KEY_LAUNCH = "launch_time";
    private static final String KEY_BACKGROUND = "background_time";

    public String triggerMode;
    /** True while a recover (kill and restart) is under way. */
    public volatile boolean isRecovering;

    private volatile Detail mConfig;
    private volatile long mMemLaunchTime;
    private volatile long mMemBackgroundTime;
    private volatile ActivityManager.MemoryInfo mMemoryInfo;

    private static SharedPreferences sp() {
        return DingtalkBase.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public Detail config() {
        Detail config = mConfig;
        if (config == null) {
            config = RecoverConfig.config();
            mConfig = config;
        }
        return config;
    }

    public void updateConfig() {
        mConfig = RecoverConfig.config();
    }

    public void updateLaunchSpTime() {
        updateLaunchSpTime(System.currentTimeMillis());
    }

    public void updateLaunchSpTime(long time) {
        mMemLaunchTime = time;
        sp().edit().putLong(KEY_LAUNCH, time).apply();
    }

    public void updateBackgroundSpTime() {
        updateBackgroundSpTime(System.currentTimeMillis());
    }

    public void updateBackgroundSpTime(long time) {
        mMemBackgroundTime = time;
        sp().edit().putLong(KEY_BACKGROUND, time).apply();
    }

    public long getLaunchTime() {
        return sp().getLong(KEY_LAUNCH, 0L);
    }

    public long getLatestBackgroundTime() {
        return sp().getLong(KEY_BACKGROUND, 0L);
    }

    public long getMemLaunchTime() {
        return mMemLaunchTime;
    }

    public long getMemLatestBackgroundTime() {
        return mMemBackgroundTime;
    }

    public ActivityManager.MemoryInfo getMemoryInfo() {
        return mMemoryInfo;
    }

    public void setMemoryInfo(ActivityManager.MemoryInfo memoryInfo) {
        mMemoryInfo = memoryInfo;
    }
}
