/*
 * Acts as the single entry point for collection. doStart and doStop schedule work on a non-UI
 * thread that, only in the main process, starts or stops the PowerStatistics and TrafficStatistics
 * singletons and then updates the started flag. Foreground and background callbacks run on the
 * caller's thread and reach traffic first, then power. Traffic reports and custom network monitors
 * go straight to TrafficStatistics.
 */
package com.alibaba.doraemon.impl.health.Statistics;

import android.app.ActivityManager;
import android.content.Context;

import com.alibaba.doraemon.health.NetworkMonitor;
import com.alibaba.doraemon.impl.health.Statistics.power.PowerStatistics;
import com.alibaba.doraemon.impl.health.Statistics.traffic.TrafficStatistics;
import com.alibaba.doraemon.impl.health.utils.CommonUtils;

import java.util.List;

/**
 * 数据采集统一入口
 * 
 * @ingroup health
 */
public class StatisticsProxy implements StatisticsBase {

    private Context mContext = null;
  
    /**
     * Written only from inside the scheduled runnables. isStart therefore reports false until a
     * start has actually run, and it stays false in a process that is not the main one.
     */
    private boolean mIsStart = false;

    /**
     * Boxed so that null means not yet computed. Once set, the answer is cached for the whole
     * process.
     */
    private static Boolean sIsMainProcess = null;

    public StatisticsProxy(Context context) {
        mContext = context;
    }

    @Override
    public boolean isStart() {

        return mIsStart;
    }

    @Override
    public void doStart() {
        CommonUtils.runOnNonUiThread(new Runnable() {

            @Override
            public void run() {
                // In a secondary process the runnable returns before touching either collector, so
                // mIsStart stays false.
                if(!isMainProcess(mContext))return;
                PowerStatistics statistics = PowerStatistics.getInstance(mContext);
                // Each collector is checked on its own, so a collector that is already running is
                // not started again.
                if (!statistics.isStart()) {
                    statistics.doStart();
                }
                TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
                if(!trafficStatistics.isStart()){
                    trafficStatistics.doStart();
                }
                // Set only after both collectors have been handled.
                mIsStart = true;
            }
        });
    }

    @Override
    public void doStop() {
        CommonUtils.runOnNonUiThread(new Runnable() {

            @Override
            public void run() {
                // Applies the same main-process filter as start, so a stop in a secondary process
                // changes nothing.
                if(!isMainProcess(mContext))return;
                PowerStatistics statistics = PowerStatistics.getInstance(mContext);
                if (statistics.isStart()) {
                    statistics.doStop();
                }
                TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
                if(trafficStatistics.isStart()){
                    trafficStatistics.doStop();
                }
                mIsStart = false;
            }

        });
        
    }

    @Override
    public void enterBGStatistics() {
        // The event methods check neither mIsStart nor the process. They call the collectors
        // directly on the thread that delivered the event.
        TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
        trafficStatistics.enterBGStatistics();
        PowerStatistics counter = PowerStatistics.getInstance(mContext);
        counter.enterBGStatistics();
    }

    @Override
    public void bgSampleStatistics() {
        TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
        trafficStatistics.bgSampleStatistics();
        PowerStatistics counter = PowerStatistics.getInstance(mContext);
        counter.bgSampleStatistics();
    }

    @Override
    public void enterFGStatistics() {
        TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
        trafficStatistics.enterFGStatistics();
        PowerStatistics counter = PowerStatistics.getInstance(mContext);
        counter.enterFGStatistics();   
    }

    @Override
    public void fgSampleStatistics() {
        TrafficStatistics trafficStatistics = TrafficStatistics.getInstance(mContext);
        trafficStatistics.fgSampleStatistics();
        PowerStatistics counter = PowerStatistics.getInstance(mContext);
        counter.fgSampleStatistics();
    }

    /**
     * 添加自定义的NetworkMonitor
     * 
     * @param moduleName
     * @param monitor
     */
    public void addNetworkMonitor(String moduleName, NetworkMonitor monitor) {

        // The monitor is registered with the traffic singleton even if collection has not started
        // yet.
        TrafficStatistics.getInstance(mContext).addNetworkMonitor(moduleName, monitor);
    }

    /**
     * 上报模块流量
     * 
     * @param moduleName
     * @param isForeground
     * @param isWifi
     * @param txDataLen
     * @param rxDataLen
     */
    public void reportTraffic(String moduleName, boolean isForeground, boolean isWifi,
            long txDataLen, long rxDataLen) {

        TrafficStatistics.getInstance(mContext).reportTraffic(moduleName, isForeground, isWifi, txDataLen,
                rxDataLen);
    }

    public static boolean isMainProcess(Context appContext) {
        if (sIsMainProcess == null) {
            // Starts as true, so a null ActivityManager, a null process list or no entry matching
            // this pid all count as the main process.
            Boolean isMain = Boolean.TRUE;
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) appContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (null != mActivityManager) {
                String procName = appContext.getPackageName();
                List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
                if (null != procList) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                        if (appProcess.pid == pid) {
                            // The main process is the one whose name equals the package name. For
                            // example, with package "com.example", "com.example" is main and
                            // "com.example:push" is not.
                            isMain = procName.equals(appProcess.processName);
                        }
                    }
                }
            }
            sIsMainProcess = isMain;
        }
        return sIsMainProcess;
    }
}
