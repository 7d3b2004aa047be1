package com.alibaba.android.rimet.adapter.agua;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaConfig;
import com.alibaba.android.agua.export.base.AguaUpdateType;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Under a monkey run of a debug build, asks agua for updates every minute, so config updates are
 * exercised while the monkey drives the UI. Nothing happens for a real user.
 */
public final class AguaMonkeyHelper {

    private static final long INTERVAL_MILLIS = 60 * 1000L;

    private static Handler sHandler;
    private static Runnable sTask;

    private AguaMonkeyHelper() {
    }

    public static synchronized void test(AguaConfig config) {
        if (config == null || !config.isDebug() || !ActivityManager.isUserAMonkey() || sTask != null) {
            return;
        }
        sHandler = new Handler(Looper.getMainLooper());
        sTask = new Runnable() {
            @Override
            public void run() {
                TraceUtils.trace("AguaModel", "monkey", "monkey check update");
                AguaEntry.getInstance().checkUpdate(true, AguaUpdateType.INCREMENTAL.updateType, "monkey_test");
                synchronized (AguaMonkeyHelper.class) {
                    if (sTask == this && sHandler != null) {
                        sHandler.postDelayed(this, INTERVAL_MILLIS);
                    }
                }
            }
        };
        sHandler.postDelayed(sTask, INTERVAL_MILLIS);
    }

    public static synchronized void stopTest() {
        if (sHandler != null && sTask != null) {
            sHandler.removeCallbacks(sTask);
        }
        sTask = null;
        sHandler = null;
    }
}
