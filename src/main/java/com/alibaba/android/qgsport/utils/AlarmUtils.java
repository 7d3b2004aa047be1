/*
 * Schedules one wake-up broadcast with ALARM_ACTION a set interval from now, picking the strongest
 * exact-alarm call the running API level offers. The interval starts from ConfigManager's upload
 * interval and can be changed through changeIntervalTime, which clamps it. startAlarm always
 * cancels the previous alarm first, and the PendingIntent is built lazily and cached with fixed
 * request code 100, so cancelAlarm has an effect only after startAlarm has run once on this
 * instance. Each startAlarm schedules a single firing; a repeat needs another startAlarm call.
 */
package com.alibaba.android.qgsport.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class AlarmUtils {
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes; used only when a negative interval is passed in.
     */
    private static final long BASE_TRIGGER_TIME = 10 * 60 * 1000;
    public static final String ALARM_ACTION = "com.alibaba.android.qgsport.alarm";
    private long mIntervalTime;
    private PendingIntent mPendingIntent;
    private AlarmManager mAlarmMgr;
    private Context mAppContext;
    private long mMaxIntervalTime;

    public AlarmUtils(Context context) {
        mAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAppContext = context.getApplicationContext();
        mIntervalTime = ConfigManager.getInstance().getUploadInterval();
        mMaxIntervalTime = ConfigManager.getInstance().getUploadIntervalMax();
    }

    private PendingIntent getPendingIntent() {
        if (mPendingIntent == null) {
            Intent intent = new Intent(ALARM_ACTION);
            // Built once per instance and then reused, so the same intent is both scheduled and
            // cancelled.
            mPendingIntent = PendingIntent.getBroadcast(mAppContext, getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return mPendingIntent;
    }

    public void cancelAlarm() {
        // Before the first startAlarm the cached intent is null and this does nothing.
        if (mAlarmMgr != null && null != mPendingIntent) {
            mAlarmMgr.cancel(mPendingIntent);
        }
    }

    /**
     * 调整间隔时间
     */
    public void changeIntervalTime(long intervalTime) {
        LogDebugUtils.logFlow("调整定时任务时间：" + intervalTime);
        // Example: -1 becomes 600000; a value above the configured maximum becomes that maximum; 0
        // is kept and fires almost at once.
        if (intervalTime < 0) {
            intervalTime = BASE_TRIGGER_TIME;
        } else if (intervalTime > mMaxIntervalTime) {
            intervalTime = mMaxIntervalTime;
        }
        mIntervalTime = intervalTime;
    }

    public void startAlarm() {
        // Cancelling first keeps at most one pending alarm for this instance.
        cancelAlarm();
        try {
            // Wall-clock time, matching the RTC_WAKEUP type used below.
            long triggerTime = System.currentTimeMillis() + mIntervalTime;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later this alarm may also fire while the device is idle.
                mAlarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, getPendingIntent());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(triggerTime, getPendingIntent());
                // setAlarmClock 系统会始终执行该闹钟，并且在状态栏显示闹钟图标
                mAlarmMgr.setAlarmClock(info, getPendingIntent());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmMgr.setExact(AlarmManager.RTC_WAKEUP, triggerTime, getPendingIntent());
            } else {
                // Before KitKat, plain set is already delivered at the exact time.
                mAlarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, getPendingIntent());
            }
            SportTrace.process("start timer alarm");
        } catch (Exception e) {
            // Failures are reported and monitored but not rethrown, so callers get no signal that
            // no alarm was set.
            AssertUtil.fail(e);
            SportTrace.errorAndMonitor("alarm start fail", e);
        }
    }

    private int getRequestCode() {
        return 100;
    }
}
