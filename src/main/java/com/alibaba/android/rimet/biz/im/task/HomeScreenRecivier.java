package com.alibaba.android.rimet.biz.im.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calteno.open.rlog.RLog;

/**
 * Watches the system's "close system dialogs" broadcast, which says the user pressed the home key
 * or opened the recent apps, and keeps when and how the app was last left that way.
 */
public class HomeScreenRecivier extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String REASON_HOME_KEY = "homekey";
    public static final String REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private volatile long mLastHomeTime;
    private volatile String mLastReason;

    private static class Holder {
        static final HomeScreenRecivier INSTANCE = new HomeScreenRecivier();
    }

    public static HomeScreenRecivier getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Registers once; later calls do nothing until unregisterReceiver.
     */
    public synchronized void register(Context context) {
        if (mContext != null || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(this, filter);
        }
        mContext = appContext;
    }

    public synchronized void unregisterReceiver() {
        if (mContext == null) {
            return;
        }
        try {
            mContext.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered any more
        }
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (TextUtils.equals(reason, REASON_HOME_KEY) || TextUtils.equals(reason, REASON_RECENT_APPS)) {
            mLastReason = reason;
            mLastHomeTime = SystemClock.elapsedRealtime();
            RLog.i("native", "lifecycle", "leave by " + reason);
        }
    }

    /** elapsedRealtime of the last home or recent-apps key, 0 if none yet. */
    public long getLastHomeTime() {
        return mLastHomeTime;
    }

    /** "homekey", "recentapps" or null. */
    public String getLastReason() {
        return mLastReason;
    }
}
