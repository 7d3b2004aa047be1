/*
 * Averages numeric samples per module and monitor point before handing them to saveToTrace.
 * Samples without a name accumulate in mValueMap keyed by "module,monitorPoint"; named samples
 * accumulate in mArgValueMap, one inner map of names per key. Each map is written out early once
 * it reaches a size limit, and otherwise a delayed message on the main-thread Handler makes
 * handleMessage call flushData. Each map is guarded by synchronizing on itself.
 */
package com.alibaba.doraemon.impl.health.trace;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public abstract class AVGLogHandler implements Handler.Callback, LogHandler {

    public static transient volatile IpChange $ipChange;
    /**
     * Per "module,monitorPoint" key, maps each name to its running sum and count.
     */
    private final HashMap<String, HashMap<String, LogItem>> mArgValueMap = new HashMap<>();
    /**
     * Built with this as callback on the main looper, so the flush in handleMessage runs on the
     * main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Running sum and count per "module,monitorPoint" key for samples with no name.
     */
    private final HashMap<String, LogItem> mValueMap = new HashMap<>();

    /**
     * An empty module or monitorPoint drops the sample silently. Example: values 2.0 and 4.0 for
     * module "net" and point "rt" give key "net,rt" with sum 6.0 and count 2, later saved as "3.0"
     * with count 2.
     */
    public void aggregateData(String module, String monitorPoint, double value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(monitorPoint)) {
                String aggregateKey = new StringBuilder(module).append(",").append(monitorPoint).toString();
                synchronized (this.mValueMap) {
                    LogItem logItem = this.mValueMap.get(aggregateKey);
                    if (logItem == null) {
                        logItem = new LogItem();
                    }
                    logItem.sum += value;
                    logItem.count++;
                    this.mValueMap.put(aggregateKey, logItem);
                    // Write averages out once too many distinct keys have been collected
                    if (this.mValueMap.size() >= 100) {
                        for (Map.Entry<String, LogItem> entry : this.mValueMap.entrySet()) {
                            // Splitting the key on the comma recovers the module and point that
                            // were joined above.
                            String[] moduleAndPoint = entry.getKey().split(",");
                            LogItem entryLogItem = entry.getValue();
                            if (!(moduleAndPoint == null || moduleAndPoint.length < 2)) {
                                saveToTrace(moduleAndPoint[0], moduleAndPoint[1], (String) null, Double.toString(entryLogItem.sum / ((double) entryLogItem.count)), entryLogItem.count);
                            }
                        }
                        this.mValueMap.clear();
                    }
                    // Schedule a periodic flush on the main thread
                    if (!this.mMainHandler.hasMessages(1671987)) {
                        this.mMainHandler.sendEmptyMessageDelayed(1671987, 60000);
                    }
                }
            }
        } else {
            ipChange.ipc$dispatch("aggregateData.(Ljava/lang/String;Ljava/lang/String;D)V", new Object[]{this, module, monitorPoint, Double.valueOf(value)});
        }
    }

    /**
     * Drops the sample unless module, monitorPoint and name are all non-empty; the running total
     * is kept per name under its module and point.
     */
    public void aggregateData(String module, String monitorPoint, String name, double value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(monitorPoint) && !TextUtils.isEmpty(name)) {
                String aggregateKey = new StringBuilder(module).append(",").append(monitorPoint).toString();
                synchronized (this.mArgValueMap) {
                    HashMap<String, LogItem> aggregateMap = this.mArgValueMap.get(aggregateKey);
                    if (aggregateMap == null) {
                        aggregateMap = new HashMap<>();
                        this.mArgValueMap.put(aggregateKey, aggregateMap);
                    }
                    LogItem logItem = aggregateMap.get(name);
                    if (logItem == null) {
                        logItem = new LogItem();
                    }
                    logItem.sum += value;
                    logItem.count++;
                    aggregateMap.put(name, logItem);
                    // Ten distinct names under one key trigger saving that key's averages and
                    // emptying its inner map; the empty inner map stays in mArgValueMap until
                    // flushData clears it.
                    if (aggregateMap.size() >= 10) {
                        for (Map.Entry<String, LogItem> entry : aggregateMap.entrySet()) {
                            String key = entry.getKey();
                            LogItem entryLogItem = entry.getValue();
                            saveToTrace(module, monitorPoint, key, Double.toString(entryLogItem.sum / ((double) entryLogItem.count)), entryLogItem.count);
                        }
                        aggregateMap.clear();
                    }
                }
                // Unlike the unnamed overload, the flush is scheduled after the lock is released.
                if (!this.mMainHandler.hasMessages(1671987)) {
                    this.mMainHandler.sendEmptyMessageDelayed(1671987, 60000);
                }
            }
        } else {
            ipChange.ipc$dispatch("aggregateData.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;D)V", new Object[]{this, module, monitorPoint, name, Double.valueOf(value)});
        }
    }

    /**
     * Every message on this Handler triggers a flush and is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            flushData();
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("handleMessage.(Landroid/os/Message;)Z", new Object[]{this, msg})).booleanValue();
    }

    /**
     * Writes out and empties both maps, taking one lock at a time; being public, it can also push
     * out pending averages before the timer fires.
     */
    public void flushData() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            synchronized (this.mValueMap) {
                if (this.mValueMap.size() > 0) {
                    for (Map.Entry<String, LogItem> entry : this.mValueMap.entrySet()) {
                        String[] moduleAndPoint = entry.getKey().split(",");
                        LogItem entryLogItem = entry.getValue();
                        if (!(moduleAndPoint == null || moduleAndPoint.length < 2)) {
                            saveToTrace(moduleAndPoint[0], moduleAndPoint[1], (String) null, Double.toString(entryLogItem.sum / ((double) entryLogItem.count)), entryLogItem.count);
                        }
                    }
                    this.mValueMap.clear();
                }
            }
            synchronized (this.mArgValueMap) {
                if (this.mArgValueMap.size() > 0) {
                    for (Map.Entry<String, HashMap<String, LogItem>> entry2 : this.mArgValueMap.entrySet()) {
                        HashMap<String, LogItem> aggregateMap = entry2.getValue();
                        // Keys whose inner map is already empty are skipped; mArgValueMap itself
                        // is cleared afterwards either way.
                        if (aggregateMap.size() > 0) {
                            String[] moduleAndPoint2 = entry2.getKey().split(",");
                            if (moduleAndPoint2 != null && moduleAndPoint2.length >= 2) {
                                for (Map.Entry<String, LogItem> subEntry : aggregateMap.entrySet()) {
                                    String key = subEntry.getKey();
                                    LogItem subLogItem = subEntry.getValue();
                                    saveToTrace(moduleAndPoint2[0], moduleAndPoint2[1], key, Double.toString(subLogItem.sum / ((double) subLogItem.count)), subLogItem.count);
                                }
                            }
                            aggregateMap.clear();
                        }
                    }
                    this.mArgValueMap.clear();
                }
            }
        } else {
            ipChange.ipc$dispatch("flushData.()V", new Object[]{this});
        }
    }
}
