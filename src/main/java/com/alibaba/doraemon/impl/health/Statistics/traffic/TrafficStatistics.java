/*
 * Counts the app's network traffic per day in the health preferences, for the whole uid and per
 * module tag. doStart rolls the date and stores the uid's current byte counters as a baseline.
 * Each sample adds the growth since the stored snapshot to the day total, and for background
 * samples also to the background total, then stores the new snapshot. Registered NetworkMonitors
 * are diffed against mMonitorBytes, and reportTraffic adds bytes that modules report directly;
 * both go into four tag buckets. Every sample ends by checking the totals against the
 * SettingsProxy thresholds.
 */
package com.alibaba.doraemon.impl.health.Statistics.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.doraemon.health.HealthWarner;
import com.alibaba.doraemon.health.NetworkMonitor;
import com.alibaba.doraemon.impl.health.Statistics.SettingsProxy;
import com.alibaba.doraemon.impl.health.Statistics.StatisticsBase;
import com.alibaba.doraemon.impl.health.Statistics.WarnerContainer;
import com.alibaba.doraemon.impl.health.utils.CommonUtils;
import com.alibaba.doraemon.impl.health.utils.HealthSharePref;

import java.util.HashMap;
import java.util.Map;

/**
 * Traffic of the app per day: at each sample the bytes the uid moved since the last snapshot are
 * added to the day's total (and to the background total while in background), the modules'
 * monitors and reports are added to their tags by foreground/background and Wi-Fi/other, and an
 * alarm goes out once a day when a total passes its threshold from {@link SettingsProxy}.
 */
public class TrafficStatistics implements StatisticsBase {

    private static TrafficStatistics sInstance;

    private final Context mContext;
    /**
     * Maps a module name to its monitor; registering again under the same name replaces the
     * earlier monitor.
     */
    private final Map<String, NetworkMonitor> mMonitors = new HashMap<>();
    /**
     * Last tx+rx total seen for each module, used as the baseline for the next sample's
     * difference.
     */
    private final Map<String, Long> mMonitorBytes = new HashMap<>();
    private boolean mIsStart;
    private boolean mForeground = true;

    private TrafficStatistics(Context context) {
        // The application context is kept so the singleton never holds an activity; the first
        // caller's context is used from then on.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TrafficStatistics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrafficStatistics(context);
        }
        return sInstance;
    }

    @Override
    public synchronized boolean isStart() {
        return mIsStart;
    }

    @Override
    public synchronized void doStart() {
        rollDate();
        // The stored baseline leaves out any traffic moved before start.
        HealthSharePref.putNetworkStatsValue(mContext, MyNetworkStats.current());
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
        // Traffic up to the switch was foreground, so it is sampled as foreground before the flag
        // flips.
        sample(true);
        mForeground = false;
    }

    @Override
    public synchronized void bgSampleStatistics() {
        sample(false);
    }

    @Override
    public synchronized void enterFGStatistics() {
        sample(false);
        mForeground = true;
    }

    @Override
    public synchronized void fgSampleStatistics() {
        sample(true);
    }

    public synchronized void addNetworkMonitor(String moduleName, NetworkMonitor monitor) {
        if (moduleName == null || monitor == null) {
            return;
        }
        mMonitors.put(moduleName, monitor);
        // The monitor's current bytes become its baseline, so bytes moved before registration are
        // not counted; adding a module again resets its baseline.
        mMonitorBytes.put(moduleName, monitor.getTxBytes() + monitor.getRxBytes());
    }

    public synchronized void reportTraffic(String moduleName, boolean isForeground, boolean isWifi,
            long txDataLen, long rxDataLen) {
        // Negative lengths count as 0, so tx -1 and rx 200 add 200. Unlike sample, this does not
        // depend on mIsStart.
        long len = Math.max(txDataLen, 0) + Math.max(rxDataLen, 0);
        if (len > 0) {
            addTagTraffic(moduleName, isForeground, isWifi, len);
        }
    }

    private void sample(boolean foreground) {
        if (!mIsStart) {
            return;
        }
        // Rolled first so the delta lands in today's record and not in a day that has ended.
        rollDate();
        MyNetworkStats now = MyNetworkStats.current();
        MyNetworkStats last = HealthSharePref.getNetworkStatsValue(mContext);
        // Counters restart from 0 after a reboot: then only the new snapshot is kept.
        if (last != null && now.total() >= last.total()) {
            // For example, a last total of 10,000 bytes and a current total of 12,500 give 2,500
            // bytes.
            long delta = now.total() - last.total();
            if (delta > 0) {
                HealthSharePref.putTraffic(mContext, HealthSharePref.getTraffic(mContext) + delta);
                if (!foreground) {
                    HealthSharePref.putBGTraffic(mContext, HealthSharePref.getBGTraffic(mContext) + delta);
                }
            }
        }
        // Stored in every case, including after a counter reset, so the next sample diffs against
        // it.
        HealthSharePref.putNetworkStatsValue(mContext, now);

        boolean wifi = isWifi();
        for (Map.Entry<String, NetworkMonitor> entry : mMonitors.entrySet()) {
            long bytes = entry.getValue().getTxBytes() + entry.getValue().getRxBytes();
            // put returns the previous bytes. The new value becomes the baseline even when it is
            // lower, so a monitor whose counter drops counts from there. For example, 1,000 bytes
            // at registration and 1,500 now add 500 to the tag.
            Long lastBytes = mMonitorBytes.put(entry.getKey(), bytes);
            if (lastBytes != null && bytes > lastBytes) {
                addTagTraffic(entry.getKey(), foreground, wifi, bytes - lastBytes);
            }
        }
        checkThresholds();
    }

    private void checkThresholds() {
        SettingsProxy settings = SettingsProxy.getInstance();
        float total = HealthSharePref.getTraffic(mContext);
        // Once the warned flag is set, no further alarm goes out; the totals are compared as
        // float.
        if (total > settings.getTotalTrafficThreshold() && !HealthSharePref.getTrafficWarned(mContext)) {
            HealthSharePref.putTrafficWarned(mContext, true);
            WarnerContainer.notifyHealthWarn(HealthWarner.TRAFFIC_TOTAL_WARN, total);
        }
        float background = HealthSharePref.getBGTraffic(mContext);
        if (background > settings.getBgTrafficThreshold() && !HealthSharePref.getBGTrafficWarned(mContext)) {
            HealthSharePref.putBGTrafficWarned(mContext, true);
            WarnerContainer.notifyHealthWarn(HealthWarner.TRAFFIC_BG_WARN, background);
        }
    }

    /** A new day starts the day's records afresh. */
    private void rollDate() {
        String today = CommonUtils.formatDay(System.currentTimeMillis());
        if (!today.equals(HealthSharePref.getTrafficDate(mContext))) {
            // The stored records are cleared when the day changes, and the new date is written
            // after them.
            HealthSharePref.clearTrafficRecord(mContext);
            HealthSharePref.putTrafficDate(mContext, today);
        }
    }

    private void addTagTraffic(String tag, boolean foreground, boolean wifi, long len) {
        if (tag == null) {
            return;
        }
        // Each length goes to exactly one of four buckets: foreground Wi-Fi, foreground other,
        // background Wi-Fi or background other.
        if (foreground && wifi) {
            HealthSharePref.putFGWFTagTraffic(mContext, tag, HealthSharePref.getFGWFTagTraffic(mContext, tag) + len);
        } else if (foreground) {
            HealthSharePref.putFGOtherTagTraffic(mContext, tag, HealthSharePref.getFGOtherTagTraffic(mContext, tag) + len);
        } else if (wifi) {
            HealthSharePref.putBGWFTagTraffic(mContext, tag, HealthSharePref.getBGWFTagTraffic(mContext, tag) + len);
        } else {
            HealthSharePref.putBGOtherTagTraffic(mContext, tag, HealthSharePref.getBGOtherTagTraffic(mContext, tag) + len);
        }
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // Only a connected active network of type Wi-Fi counts. A missing connectivity service or
        // no active network reads as other.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
