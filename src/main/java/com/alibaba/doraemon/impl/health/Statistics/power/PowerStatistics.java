/*
 * Measures the app's power use as the CPU time of its process and keeps hourly and daily totals in
 * the health preferences. doStart takes a CPU-time baseline. Each later sample adds the CPU time
 * since the previous sample to both totals, reports it under the foreground flag it was given, and
 * checks the two alarm thresholds. The switch methods sample once before changing mForeground, so
 * CPU time up to the switch is charged to the state that is ending. All entry points are
 * synchronized on the single instance.
 */
package com.alibaba.doraemon.impl.health.Statistics.power;

import android.content.Context;
import android.os.Process;

import com.alibaba.doraemon.health.HealthWarner;
import com.alibaba.doraemon.impl.health.Statistics.HealthStatistics;
import com.alibaba.doraemon.impl.health.Statistics.SettingsProxy;
import com.alibaba.doraemon.impl.health.Statistics.StatisticsBase;
import com.alibaba.doraemon.impl.health.Statistics.WarnerContainer;
import com.alibaba.doraemon.impl.health.utils.CommonUtils;
import com.alibaba.doraemon.impl.health.utils.HealthSharePref;

/**
 * Power use of the app measured as the CPU time of its process: at each sample the CPU time since
 * the last sample is added to the hour's and the day's totals and reported as power, and an alarm
 * goes out once an hour (day) when the CPU time passes its share of the hour (day) set in
 * {@link SettingsProxy}.
 */
public class PowerStatistics implements StatisticsBase {

    private static final long HOUR_MS = 60L * 60L * 1000L;
    private static final long DAY_MS = 24L * HOUR_MS;

    private static PowerStatistics sInstance;

    private final Context mContext;
    private boolean mIsStart;
    private boolean mForeground = true;
    /**
     * Holds -1 until doStart; a negative baseline makes the next delta 0.
     */
    private long mLastCpuTime = -1;

    private PowerStatistics(Context context) {
        // The application context is kept so the singleton never holds an activity; the first
        // caller's context serves the instance's whole lifetime.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PowerStatistics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PowerStatistics(context);
        }
        return sInstance;
    }

    @Override
    public synchronized boolean isStart() {
        return mIsStart;
    }

    @Override
    public synchronized void doStart() {
        mLastCpuTime = Process.getElapsedCpuTime();
        mIsStart = true;
    }

    @Override
    public synchronized void doStop() {
        if (mIsStart) {
            sample(mForeground);
        }
        mIsStart = false;
    }

    @Override
    public synchronized void enterBGStatistics() {
        // Time up to now was spent in the foreground, so it is sampled as foreground before the
        // flag flips.
        sample(true);
        mForeground = false;
    }

    @Override
    public synchronized void bgSampleStatistics() {
        sample(false);
    }

    @Override
    public synchronized void enterFGStatistics() {
        // CPU time before the app returns to the foreground belongs to the background, so it is
        // sampled as background first.
        sample(false);
        mForeground = true;
    }

    @Override
    public synchronized void fgSampleStatistics() {
        sample(true);
    }

    private void sample(boolean foreground) {
        if (!mIsStart) {
            return;
        }
        long cpuTime = Process.getElapsedCpuTime();
        // Delta is 0 when there is no baseline or the value went backwards; for example, a
        // baseline of 1200 ms and a reading of 1500 ms give 300 ms.
        long delta = mLastCpuTime >= 0 && cpuTime >= mLastCpuTime ? cpuTime - mLastCpuTime : 0;
        mLastCpuTime = cpuTime;

        long now = System.currentTimeMillis();
        String hour = CommonUtils.formatHour(now);
        // A new hour resets the hour total and its warned flag before delta is added, so an hour
        // always starts from 0; this runs even when delta is 0.
        if (!hour.equals(HealthSharePref.getCpuHourDate(mContext))) {
            HealthSharePref.putCpuHourDate(mContext, hour);
            HealthSharePref.putCpuHourTime(mContext, 0);
            HealthSharePref.putHourCpuWarned(mContext, false);
        }
        String day = CommonUtils.formatDay(now);
        if (!day.equals(HealthSharePref.getCpuDayDate(mContext))) {
            HealthSharePref.putCpuDayDate(mContext, day);
            HealthSharePref.putLongValue(mContext, HealthSharePref.PREF_KEY_TOTAL_CPU_TIME, 0);
            HealthSharePref.putDayCpuWarned(mContext, false);
        }
        // Idle samples still roll the hour and the day above, but they write no totals and send no
        // report.
        if (delta <= 0) {
            return;
        }
        long hourTime = HealthSharePref.getCpuHourTime(mContext) + delta;
        HealthSharePref.putCpuHourTime(mContext, hourTime);
        Long saved = HealthSharePref.getLongValue(mContext, HealthSharePref.PREF_KEY_TOTAL_CPU_TIME);
        // A missing or negative stored day total counts as 0.
        long dayTime = (saved == null || saved < 0 ? 0 : saved) + delta;
        HealthSharePref.putLongValue(mContext, HealthSharePref.PREF_KEY_TOTAL_CPU_TIME, dayTime);
        HealthStatistics.reportPowerValue(foreground, "cpu", delta);

        SettingsProxy settings = SettingsProxy.getInstance();
        // The limit is the setting times 3,600,000 ms. The warned flag allows one alarm per hour,
        // until the hour rolls over and resets it.
        if (hourTime > settings.getPowerHourThreshold() * HOUR_MS && !HealthSharePref.getHourCpuWarned(mContext)) {
            HealthSharePref.putHourCpuWarned(mContext, true);
            WarnerContainer.notifyHealthWarn(HealthWarner.POWER_HOUR_WARN, hourTime);
        }
        if (dayTime > settings.getPowerDayThreshold() * DAY_MS && !HealthSharePref.getDayCpuWarned(mContext)) {
            HealthSharePref.putDayCpuWarned(mContext, true);
            WarnerContainer.notifyHealthWarn(HealthWarner.POWER_DAY_WARN, dayTime);
        }
    }
}
