/*
 * Exposes the Health interface by building a StatisticsProxy over the application on the first
 * init call on an instance, together with a trigger listener that forwards background and
 * foreground enter and sample events to that proxy. startHealthStatistics registers the listener
 * with the StatisticsTrigger singleton and starts the proxy, and stopHealthStatistics reverses
 * both steps. Traffic reports and network monitors pass through to the proxy, health warners go to
 * the static WarnerContainer, and settings go to the SettingsProxy singleton. Several interface
 * methods have empty bodies or return null. Methods that need the proxy check that init has run:
 * in debug mode they throw, and otherwise they log and return.
 */
package com.alibaba.doraemon.impl.health;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.health.BarrierPolicy;
import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.health.HealthDataCollector;
import com.alibaba.doraemon.health.HealthSettings;
import com.alibaba.doraemon.health.HealthWarner;
import com.alibaba.doraemon.health.MemoryDumper;
import com.alibaba.doraemon.health.NetworkMonitor;
import com.alibaba.doraemon.health.StatisticsWarner;
import com.alibaba.doraemon.impl.health.Statistics.SettingsProxy;
import com.alibaba.doraemon.impl.health.Statistics.StatisticsProxy;
import com.alibaba.doraemon.impl.health.Statistics.WarnerContainer;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;

/**
 * Health组件
 * 
 * @ingroup health
 * @defgroup health Health
 * 
 */

/*! @ingroup health
 * @defgroup health_description Description
 * <b>Description:</b> Health组件
 * <p>&nbsp;<p>
 */

/**
 * 
 * @ingroup health
 */
public class MonitorHealthImpl implements Health {

    private static final String TAG = "HealthImpl";
    
    /**
     * Static and shared by every instance, while the proxy field is per instance. The init guards
     * in the methods below test only this static field.
     */
    private static Application sApplication = null;
    private StatisticsProxy mStatisticsProxy = null;
    
    protected MonitorHealthImpl() {
    }

    /**
     * 初始化Health组件
     */
    @Override
    public void init(Application app) {
        // Passes the application as both the application and the context.
        this.init(app, app);
    }

    @Override
    public void init(Application application, Context context) {
        // The guard is per instance. Only the first init on an instance builds the proxy and
        // listener, and any later init call on that instance does nothing.
        if (mStatisticsProxy == null) {
            sApplication = application;
            mStatisticsProxy = new StatisticsProxy(sApplication);
            // Built once, next to the proxy it forwards to. It receives events only after
            // startHealthStatistics registers it with StatisticsTrigger, and it stops receiving
            // them once stopHealthStatistics removes it.
            triggerListener = new StatisticsTrigger.OnTriggerListener() {
                @Override
                public void onEnterBackground() {
                    //onEnterBackground
                    mStatisticsProxy.enterBGStatistics();
                }

                @Override
                public void onBackgroundSample() {
                    //on background sample
                    mStatisticsProxy.bgSampleStatistics();
                }

                @Override
                public void onEnterForeground() {
                    //onEnterForeground
                    mStatisticsProxy.enterFGStatistics();
                }

                @Override
                public void onForegroundSample() {
                    //onForegroundSample
                    mStatisticsProxy.fgSampleStatistics();
                }
            };
        }
    }

    /**
     * Null until init runs on this instance. The same object is added and removed in start and
     * stop, so removal matches the listener that was registered.
     */
    private StatisticsTrigger.OnTriggerListener triggerListener;

    @Override
    public void startRecord(int type) {
    }

    @Override
    public void stopRecord(int type, HealthDataCollector dataReceiver) {
    }

    @Override
    public void addNetworkMonitor(String moduleName, NetworkMonitor monitor) {
        // Debug mode turns a missing init into a RuntimeException so it is noticed. Other modes
        // log the error and drop the monitor.
        if (sApplication == null) {
            // 此时未初始化基础包，则不会统计数据，但为了能够告诉开发者，需要在非release的情况下抛出
            DoraemonLog.e(TAG, "please init health first !!");
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                throw new RuntimeException("Please init health first !!");
            }
            return;
        }
        mStatisticsProxy.addNetworkMonitor(moduleName, monitor);
    }

    @Override
    public void reportTraffic(String moduleName, boolean isForeground,
                              boolean isWifi, long txDataLen, long rxDataLen) {
        if (sApplication == null) {
            // 此时未初始化基础包，则不会统计数据，但为了能够告诉开发者，需要在非release的情况下抛出
            DoraemonLog.e(TAG, "please init health first !!");
            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                throw new RuntimeException("Please init health first !!");
            }
            return;
        }
        // A null or empty module name is dropped silently, and this check runs only after the init
        // check has passed.
        if (!TextUtils.isEmpty(moduleName)) {
            mStatisticsProxy.reportTraffic(moduleName, isForeground, isWifi,
                    txDataLen, rxDataLen);
        }
    }    

    @Override
    public void addMemoryDumper(MemoryDumper dumper) {
    }

    @Override
    public void setBarrierPolicy(BarrierPolicy policy) {
    }

    @Override
    public void setBarrierPolicy(BarrierPolicy policy, String[] bootActivityArray, long startTime) {
    }

    @Override
    public BarrierPolicy getBarrierPolicy() {
        return null;
    }

    @Override
    public void addHealthWarner(HealthWarner warner) {
        // The container is static, so warners registered here are shared across instances and do
        // not depend on init.
        WarnerContainer.addHealthWarner(warner);
    }

    @Override
    public void removeHealthWarner(HealthWarner warner) {
        WarnerContainer.removeHealthWarner(warner);
    }

    @Override
    public void addStatisticsWarner(StatisticsWarner warner) {

    }

    @Override
    public void removeStatisticsWarner(StatisticsWarner warner) {

    }

   

    @Override
    public void startHealthStatistics() {
        
        // Locking on this keeps a start and a stop on the same instance from interleaving the
        // listener registration with the proxy state check.
        synchronized (this) {
            if (sApplication == null) {
                // 此时未初始化基础包，则不会统计数据，但为了能够告诉开发者，需要在非release的情况下抛出
                DoraemonLog.e(TAG, "please init health first !!");
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    throw new RuntimeException("Please init health first !!");
                }
                return;
            }
            StatisticsTrigger.getInstance().addTriggerListener(triggerListener);
            // The proxy sets its started flag later, from a background task. A second call made
            // before that task runs still sees false and schedules another start.
            if (!mStatisticsProxy.isStart()) {
                mStatisticsProxy.doStart();
            }
        }
    }

    @Override
    public void stopHealthStatistics() {
        synchronized (this) {
            if (sApplication == null) {
                // 此时未初始化基础包，则不会统计数据，但为了能够告诉开发者，需要在非release的情况下抛出
                DoraemonLog.e(TAG, "please init health first !!");
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    throw new RuntimeException("Please init health first !!");
                }
                return;
            }
            // The listener is removed before the stop is scheduled, so no further foreground or
            // background events reach the proxy.
            StatisticsTrigger.getInstance().removeTriggerListener(triggerListener);
            if (mStatisticsProxy.isStart()) {
                mStatisticsProxy.doStop();
            }
        }
    }

    @Override
    public HealthWarner.PowerFreqInfo getPowerFreqInfo() {
        return null;
    }

   

    @Override
    public void setHealthSettings(HealthSettings healthSettings) {
        // This writes to a process-wide singleton and needs no init, so settings can be supplied
        // before the health component starts.
        SettingsProxy.getInstance().setHealthSettings(healthSettings);
    }

   

}
