package com.alibaba.doraemon.health;

import android.app.Application;
import android.content.Context;

/**
 * The HEALTH artifact of Doraemon: power and traffic statistics of the app, the alarms raised
 * when they pass their thresholds, and the barrier policy of the debug settings.
 */
public interface Health {
    String HEALTH_ARTIFACT = "HEALTH";

    void init(Application app);

    void init(Application application, Context context);

    void startRecord(int type);

    void stopRecord(int type, HealthDataCollector dataReceiver);

    void addNetworkMonitor(String moduleName, NetworkMonitor monitor);

    void reportTraffic(String moduleName, boolean isForeground, boolean isWifi, long txDataLen, long rxDataLen);

    void addMemoryDumper(MemoryDumper dumper);

    void setBarrierPolicy(BarrierPolicy policy);

    void setBarrierPolicy(BarrierPolicy policy, String[] bootActivityArray, long startTime);

    BarrierPolicy getBarrierPolicy();

    void addHealthWarner(HealthWarner warner);

    void removeHealthWarner(HealthWarner warner);

    void addStatisticsWarner(StatisticsWarner warner);

    void removeStatisticsWarner(StatisticsWarner warner);

    void startHealthStatistics();

    void stopHealthStatistics();

    HealthWarner.PowerFreqInfo getPowerFreqInfo();

    void setHealthSettings(HealthSettings healthSettings);
}
