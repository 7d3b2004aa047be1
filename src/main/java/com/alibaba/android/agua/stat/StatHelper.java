/*
 * Process-wide singleton that accumulates one StatVersionUpdate per configuration update and
 * submits it through AguaStatistics. startUpdateConfig, onResponse and the fetch start and finish
 * pair fill the record, and the add methods sum durations and traffic. finishBatchAndUpload then
 * derives the totals, submits the record and starts a new one.
 */
package com.alibaba.android.agua.stat;

import android.os.SystemClock;

import com.alibaba.android.agua.base.stat.monitor.AguaStatistics;
import com.alibaba.android.agua.model.utils.AguaModelHelper;

@Deprecated
public class StatHelper {

    private StatVersionUpdate versionUpdate;

    public static final int TRUE = 1;
    public static final int FALSE = 0;

    private void resetVersionUpdate() {
        versionUpdate = new StatVersionUpdate();
    }

    public static StatHelper instance() {
        return InstanceHolder.instance;
    }

    public StatHelper addNetDuration(long duration) {
        versionUpdate.netDuration += duration;
        return this;
    }

    public StatHelper addTraffic(long traffic) {
        versionUpdate.netTraffic += traffic;
        return this;
    }

    public StatHelper addVerifyDuration(long duration) {
        versionUpdate.verifyDuration += duration;
        return this;
    }

    public StatHelper addZipDuration(long duration) {
        versionUpdate.zipDuration += duration;
        return this;
    }

    public void finishBatchAndUpload() {
        // Elapsed uptime since startUpdateConfig; a start at 5000 ms and a finish at 8200 ms give
        // 3200.
        versionUpdate.totalTime = SystemClock.uptimeMillis() - versionUpdate.startUpdateConfigMillion;
        // Server time minus the publish time passed to onResponse, giving the delay between
        // publication and this upload.
        versionUpdate.updateInterval = AguaModelHelper.currentServerTimeMillis() - versionUpdate.publishTime;
        AguaStatistics.commitStat(versionUpdate);
        resetVersionUpdate();
    }

    public StatHelper finishFetchResourceMillion() {
        // Meaningful only after startFetchResourceMillion in the same cycle, since it subtracts
        // that timestamp.
        versionUpdate.totalCdnTime = SystemClock.uptimeMillis() - versionUpdate.startFetchResourceMillion;
        return this;
    }

    public StatHelper onResponse(String version, boolean isUpdated, long publishTime) {
        versionUpdate.version = version;
        versionUpdate.updated = isUpdated ? TRUE : FALSE;
        versionUpdate.publishTime = publishTime;
        return this;
    }

    public StatHelper startFetchResourceMillion() {
        versionUpdate.startFetchResourceMillion = SystemClock.uptimeMillis();
        return this;
    }

    public StatHelper startUpdateConfig() {
        versionUpdate.startUpdateConfigMillion = SystemClock.uptimeMillis();
        return this;
    }

    private static final class InstanceHolder {
        static final StatHelper instance = new StatHelper();
    }

    private StatHelper() {
        resetVersionUpdate();
    }

}
