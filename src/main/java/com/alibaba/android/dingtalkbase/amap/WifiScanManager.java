/*
 * A lazily created singleton that caches the latest Wi-Fi scan results with their time and hands
 * them to one-shot listeners. The constructor registers WifiScanReceiver for scan-results
 * broadcasts. Each broadcast fetches results on a worker thread and stores them with a timestamp
 * under the manager's monitor. It then posts to the main looper to notify listeners.
 * startScan(listener, validTime) answers from a fresh cache, or queues the listener and starts a
 * scan if none is already pending. notifyListeners empties the set before calling out.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Wifi信息获取，获取之后缓存n分钟，否则重新获取
 */
public class WifiScanManager {
    private static WifiScanManager instance = null;
    /**
     * Pending listeners, guarded by their own lock, separate from the instance monitor used for
     * scanResults and scanResultTime. Being a set, a listener added twice is called once.
     */
    private final Set<WifiScanListener> listeners = new HashSet<WifiScanListener>(5);
    /**
     * Default freshness window, 300000 ms, used by the single-argument startScan.
     */
    private long cacheTimeInterval = 1000 * 60 * 5; // 缓存5分钟
    WifiScanReceiver scanReceiver;
    /**
     * -1 until the first broadcast is processed; read and written together with scanResults under
     * synchronized(this).
     */
    private long scanResultTime = -1;
    private List<ScanResult> scanResults = null;

    public class WifiScanReceiver extends BroadcastReceiver {
        WifiScanReceiver() {
        }

        /**
         * Failures here and in the worker are only traced, so a failed fetch leaves the old cache
         * in place and pending listeners waiting for a later broadcast.
         */
        @Override
        public void onReceive(Context c, Intent intent) {
            try {
                final WifiManager wifiManager = (WifiManager)c.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    AndTools.createThread("WifiScanManager").start(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The fetch runs off the broadcast thread. The list and time are
                                // stored before the notify is posted, so a listener reading the
                                // cache sees this result.
                                final List<ScanResult> scanResults = wifiManager.getScanResults();
                                synchronized (WifiScanManager.this) {
                                    WifiScanManager.this.scanResults = scanResults;
                                    WifiScanManager.this.scanResultTime = System.currentTimeMillis();
                                }
                                TraceUtils.trace("dingtalkbase", "wifiscan","result size: " + (scanResults != null ? scanResults.size() : 0));
                                // Broadcast-driven callbacks therefore run on the main thread,
                                // while a cache hit in startScan calls back on the caller's
                                // thread.
                                MainLooperHandler.instance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 通知所有监听者获取wifi成功!
                                            WifiScanManager.getInstance().notifyListeners(scanResults);
                                        }
                                });
                            } catch (Throwable ex) {
                                TraceUtils.trace("dingtalkbase", "wifiscan","thread result parse err " + CommonUtils.getStackMsg(ex));
                            }
                        }

                    });
                }
            } catch (Throwable e) {
                TraceUtils.trace("dingtalkbase", "wifiscan","result parse err " + CommonUtils.getStackMsg(e));
            }
        }
    }
    
    public interface WifiScanListener {
        abstract void onDataReceiver(List<ScanResult> result);
    }
    
    WifiScanManager() {
        // A new instance always has a null receiver here, so each instance registers once; the
        // synchronized getInstance keeps it to one instance.
        if (scanReceiver == null) {
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            scanReceiver = new WifiScanReceiver();
            DingtalkBase.getInstance().getApplication().registerReceiver(
                    scanReceiver,
                    filter);
        }
    }
    
    public static synchronized WifiScanManager getInstance() {
        if(instance == null) {
            instance = new WifiScanManager();
        }
        return instance;
    }
    
    /**
     * Copies and clears the set under the lock, then calls out without it. A listener that calls
     * startScan again is queued for the next scan. An Exception from one listener does not stop
     * the rest.
     */
    void notifyListeners(List<ScanResult> result) {
        List<WifiScanListener> list = null;
        synchronized (listeners) {
            int size = listeners.size();
            if(size > 0){
                list = new ArrayList<WifiScanListener>(size);
                list.addAll(listeners);
                listeners.clear();
            }
        }
        if(list != null && list.size() > 0) {
        Iterator<WifiScanListener> iterator = list.iterator();
            while(iterator.hasNext()){
                WifiScanListener listener = iterator.next();
                try{
                    listener.onDataReceiver(result);
                }catch(Exception e){
                    TraceUtils.trace("dingtalkbase", "wifiscan","onDataReceiver err " + CommonUtils.getStackMsg(e));
                }
            }
        } else {
            TraceUtils.trace("dingtalkbase", "wifiscan","result not notify, listener is empty");
        }
        
    }
    
    /**
     * 返回一段时间内的wifi缓存信息
     */
    public synchronized List<ScanResult> getScanResultInValidTime(long validTime) {
        // Returns the cached list, even an empty one, while it is at most validTime ms old.
        // Example: stored at t=1000 with validTime 300000, it is returned through t=301000.
        if (null != scanResults && -1 != scanResultTime
                && System.currentTimeMillis() - scanResultTime <= validTime) {
            return scanResults;
        } else {
            return null;
        }
    }
    
    public boolean isWifiEnabled(){
        boolean isEnabled = false;
        WifiManager wifiManager = (WifiManager)DingtalkBase.getInstance().getApplication().getSystemService(
                Context.WIFI_SERVICE);
        if(wifiManager != null){
            isEnabled = wifiManager.isWifiEnabled();
        }
        return isEnabled;
    }
    
    /*
     * 清除某一个监听对象
     */
    public void removeWifiScanListener(WifiScanListener listener) {
        if(listener == null) {
            return;
        }
        synchronized (listeners) {
            if(listeners.size() > 0){
                listeners.remove(listener);
            }
        }
    }
    
    /**
     * 设置对应最长缓存时间，默认缓存5分钟，否则全部十重新获取
     */
    @Deprecated
    public void setCacheTimeInterval(long cacheTimeInterval) {
        // Only affects the window used by the single-argument startScan.
        this.cacheTimeInterval = cacheTimeInterval;
    }
    
    /**
     * 外部手动触发收集，不需要监听结果
     */
    public void startScan(){
        // Results still arrive through the receiver and reach any listeners already waiting;
        // exceptions are swallowed.
        try {
            WifiManager wifiManager = (WifiManager)DingtalkBase.getInstance().getApplication().getSystemService(
                    Context.WIFI_SERVICE);
            if(wifiManager != null){
                wifiManager.startScan();
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 外部触发回调需要结果的接口
     * @param validTime 指有效时间间隔
     */
    public void startScan(WifiScanListener listener, long validTime) {
        if(listener == null) {
            return;
        }
        List<ScanResult> cachedResults;
        long cachedTime;
        synchronized (this) {
            cachedResults = scanResults;
            cachedTime = scanResultTime;
        }
        // An empty cached list counts as a miss here and triggers a new scan, unlike in
        // getScanResultInValidTime.
        if (null != cachedResults && !cachedResults.isEmpty() && -1 != cachedTime
                && System.currentTimeMillis() - cachedTime <= validTime) {
            listener.onDataReceiver(cachedResults);
            return;
        }
        synchronized (listeners) {
            // A non-empty set means a scan is already pending, so the listener joins it without
            // another startScan call.
            if(listeners.size() > 0) {
                listeners.add(listener);
            } else {
                boolean exception = false;
                WifiManager wifiManager = (WifiManager)DingtalkBase.getInstance().getApplication().getSystemService(
                        Context.WIFI_SERVICE);
                if(wifiManager != null){
                    try {
                        listeners.add(listener);
                        wifiManager.startScan();
                    } catch (Exception e) {
                        exception = true;
                    }
                } else {
                    exception = true;
                }
                // If WifiManager is missing or startScan throws, the listener is removed and
                // called at once with null while the lock is held, so callers must handle a null
                // result.
                if(exception) {
                    TraceUtils.trace("dingtalkbase", "wifiscan", "wifiManager is null");
                    listeners.remove(listener);
                    listener.onDataReceiver(null);
                }
            }
        }
    }
    /**
     * 使用默认缓存时间间隔
     */
    @Deprecated
    public void startScan(WifiScanListener listener) {
        startScan(listener, cacheTimeInterval);
    }
}
