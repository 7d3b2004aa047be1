/*
 * Static reporters that each validate their arguments, fetch the Statistics artifact registered
 * under "STATISTICS" from Doraemon, and commit one count event. Every event uses "Power" as its
 * second argument, and the first argument names the kind of resource reported.
 */
package com.alibaba.doraemon.impl.health.Statistics;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

/**
 * 
 * @ingroup health
 */
public class HealthStatistics {
    private static final String TAG = "HealthStatistics";

    /**
     * 上报WakeLock信息
     * 
     * @param tag
     * @param time
     */
    public static void reportWakeLockTime(String tag, long time) {

        // A zero or negative duration is dropped. The tag becomes the event label and may be null.
        if (time <= 0)
            return;
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("WakeLock", "Power", tag, time);
    }

    /**
     * 上报Sensor信息
     * 
     * @param tag 某个SDK的标识，用做跟踪信息
     * @param type Sensor注册的类型，如Accelerometer传感器，传“Accelerometer”
     * @param time 注册时长
     */
    public static void reportSensorTime(String tag, String type, long time) {
        if (time <= 0)
            return;
        // Here the sensor type, not the tag, is the label, so an empty type drops the report and
        // the tag is never sent.
        if (TextUtils.isEmpty(type))
            return;
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("Sensor", "Power", type, time);
    }

    /**
     * 上报Alarm使用次数
     * 
     * @param tag
     * @param type
     */
    public static void reportAlarmCount(String tag, String type) {

        // Only the type is validated, but the tag is what gets sent as the label. Each call counts
        // 1.0.
        if (TextUtils.isEmpty(type))
            return;
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("Alarm", "Power", tag, 1.0);
    }

    /**
     * 上报Doraemon中定时线程迟滞信息
     * 
     * @param tag
     * @param time
     */
    public static void reportDoraemonThreadTime(String tag, long time) {

        // Both an empty tag and a non-positive duration cause the report to be skipped.
        if (TextUtils.isEmpty(tag) || time <= 0)
            return;
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("DRThread", "Power", tag, time);
    }

    /**
     * 上报线程绝活有效性
     * 
     * @param tag
     * @param time
     */
    public static void reportBlackBoxThreadTime(String tag, long time) {

        if (TextUtils.isEmpty(tag) || time <= 0)
            return;
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("Thread", "Power", tag, time);
    }

    /**
     * 上报低效长期运行的线程，当前不做任何处理
     * 
     * @param pid
     * @param threadName
     * @param usageInfo
     */
    public static void reportBlackBoxLongRunningThread(String pid, String threadName, long usageInfo) {

    }

    /**
     * 设备耗电额外加入预估耗电量
     * 
     * @param isForeground
     * @param source
     * @param powerValue
     */
    public static void reportPowerValue(boolean isForeground, String source, double powerValue) {
        
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // The foreground flag becomes the label as the text "true" or "false". The power value is
        // sent without any check.
        statistics.commitCountEvent("Doraemon", "Power", isForeground + "", powerValue);
    }
}
