/*
 * Process-wide singleton that gathers one DetectorMetaData sample per accepted trigger and hands
 * it to a PedometerDetectionAnalyzer. The expected order is startCollectMetaData, which filters
 * the trigger source and opens a detection window through preNotify, then stopCollectMetaData.
 * That second call moves the sample to the detector thread, runs the analysis there and closes the
 * window through postNotify. While a window is open, callers of isPedometerAbnormalWithLock block
 * on the shared latch for up to two seconds, and registered listeners are told each time a window
 * closes. initDetectionMetaData must have run before samples are kept.
 */
package com.alibaba.health.pedometer.core.detector;

import android.os.SystemClock;

import com.alibaba.health.pedometer.core.proxy.ThreadExecutor;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.trigger.TriggerPointAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 记步检测
 * 1. 收集数据
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", Level = "product", ExportJarName = "unknown")
public class PedometerDataDetector {

    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", Level = "product", ExportJarName = "unknown")
    private static class PedometerDataDetectorInner {
        /**
         * Holder-class idiom: the instance is built when getInstance first touches this nested
         * class, and class initialization makes that happen once.
         */
        private static final PedometerDataDetector instance = new PedometerDataDetector();
    }

    // 检测器
    private PedometerDetectionAnalyzer analyzer;

    // 采集元数据
    private DetectorMetaData metaData;
    /**
     * Set true when a sample starts and false once its analysis completes.
     */
    private AtomicBoolean collecting;
    /**
     * Marks an open detection window: set by preNotify, cleared by postNotify, and checked before
     * waiting on latch.
     */
    private AtomicBoolean detecting;
    /**
     * A fresh one-count latch per window; volatile so a waiting thread sees the latch created by
     * the triggering thread.
     */
    private volatile CountDownLatch latch;
    /**
     * elapsedRealtime of the last accepted trigger, used for the 60-second foreground throttle.
     */
    private volatile long lastTriggerTime;

    private List<PedometerDetectionFinishedListener> listeners;

    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", Level = "product", ExportJarName = "unknown")
    public interface PedometerDetectionFinishedListener{
        void detectionFinished();
    }

    private PedometerDataDetector() {
        analyzer = new PedometerDetectionAnalyzer();
        collecting = new AtomicBoolean(false);
        detecting = new AtomicBoolean(false);
        // Wrapped as synchronized so that adds made from different threads do not corrupt the
        // list.
        listeners = Collections.synchronizedList(new ArrayList<PedometerDetectionFinishedListener>());
    }

    public static PedometerDataDetector getInstance() {
        return PedometerDataDetectorInner.instance;
    }

    /**
     * 添加检测完成的监听器
     * @param listener
     */
    public void addDetectionFinishedListener(PedometerDetectionFinishedListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 获取元数据
     * @return metaData
     */
    public DetectorMetaData getDetectorMetaData(){
        return metaData;
    }

    /**
     * 初始化今日检测数据
     */
    public void initDetectionMetaData() {
        analyzer.initDetectionMetaData();
    }

    /**
     * 获取是否异常
     */
    public boolean isPedometerAbnormal() {
        return analyzer.isPedometerAbnormal();
    }

    /**
     * Waits only while a window is open and its latch is still up; the timed await returns after
     * at most 2 seconds even if the analysis never finishes, and the answer is then whatever the
     * analyzer currently holds.
     */
    public boolean isPedometerAbnormalWithLock() {
        if (isDetecting()) {
            // 加锁等待
            try {
                if ( latch != null && latch.getCount() > 0 ) {
                    long start = SystemClock.elapsedRealtime();
                    latch.await(2, TimeUnit.SECONDS);
                    HealthLogger.e(PedometerDetectionAnalyzer.TAG, "getDetectionResult..wait: " + (SystemClock.elapsedRealtime() - start));
                }
            } catch (InterruptedException e) {
                HealthLogger.e(PedometerDetectionAnalyzer.TAG, "getDetectionResult..e:" + e);
            }
        }
        return analyzer.isPedometerAbnormal();
    }


    /**
     * 检测结束, 唤醒等待线程并通知监听器
     */
    public void postNotify(){
        // The detecting check means a second call in the same window neither counts down again nor
        // notifies the listeners twice; listeners run on the calling thread, which is the detector
        // thread when called from stopCollectMetaData.
        if (detecting.get()) {
            detecting.set(false);
            if (latch != null) {
                latch.countDown();
            }
            for(PedometerDetectionFinishedListener listener : listeners) {
                listener.detectionFinished();
            }
        }
    }

    /**
     * 检测开始, 创建等待锁
     */
    public void preNotify(){
        // If a window is already open, the existing latch is kept, so waiters from an earlier
        // start are released by the same postNotify.
        if (!detecting.get()) {
            // 重置数据
            latch = new CountDownLatch(1);
            detecting.set(true);
        }
    }

    /**
     * 是否有检测动作
     */
    private boolean isDetecting() {
        return detecting.get();
    }


    /**
     * 根据触发来源判断是否要开始采集数据,
     * 切换到前台时60秒内不重复采集
     */
    private boolean shouldStartCollect(){
        String pointSource = TriggerPointAgent.getInstance().getPointSource();
        boolean isEnable = false;
        // A foreground trigger within 60 seconds of the last accepted one is dropped, e.g.
        // accepted at 10,000 ms and foreground at 55,000 ms gives 45,000 < 60,000 and returns
        // false; other sources skip this check.
        if ("brought_to_foreground".equals(pointSource)
                && (SystemClock.elapsedRealtime() - lastTriggerTime < 60 * 1000)) {
            return false;
        }

        if ("js_api".equals(pointSource)
                || "login".equals(pointSource)
                || "brought_to_foreground".equals(pointSource)
                || "screen_on".equals(pointSource)) {
            isEnable = true;
        }
        // Only accepted triggers reset the timer, so rejected sources do not extend the throttle.
        if (isEnable) {
            lastTriggerTime = SystemClock.elapsedRealtime();
        }
        return isEnable;
    }

    /**
     * 开始采集数据
     */
    public void startCollectMetaData() {
        boolean shouldStart = shouldStartCollect();
        if (!shouldStart) {
            return;
        }

        // 开始加锁等待
        preNotify();

        collecting.set(true);
        // A new sample replaces any earlier one that was not yet stopped; that earlier sample is
        // dropped without analysis.
        metaData = new DetectorMetaData();
        // 获取触发点
        metaData.timeInMills = System.currentTimeMillis();
        metaData.action = TriggerPointAgent.getInstance().getPointSource();
    }

    /**
     * 结束采集数据
     */
    public void stopCollectMetaData(final int dailyCount) {
        // The field is read once into a local and cleared at once, so a later start can set a new
        // sample while this one is analyzed in the background.
        final DetectorMetaData current = metaData;
        if (current == null) {
            return;
        }
        // 清空当前metadata, 方便下次使用
        metaData = null;

        // 放到线程池中操作
        ThreadExecutor threadExecutor = HealthProxy.get(ThreadExecutor.class);
        // Analysis runs off the calling thread, with dailyCount captured as a final value.
        threadExecutor.executeDetectorOnly(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sample is captured and the field cleared when stop is called, so a
                    // repeated stop finds nothing and a new start's sample is not touched.
                    analyzer.addMetaData(current);
                    // 进行准确性分析
                    analyzer.startAnalyze(dailyCount);

                    collecting.set(false);
                    // 完成后尝试唤醒等待线程
                    postNotify();
                } catch (Throwable e) {
                    // On failure, detecting stays true and postNotify is skipped, so later waiters
                    // hit the 2-second timeout until another window completes.
                    Map<String, Object> argMap = new HashMap<>();
                    argMap.put("error","analyse: " + e.toString());
                    UserTraceManager.onEvent("pedometer_detection", argMap, 0);
                    HealthLogger.e(PedometerDetectionAnalyzer.TAG, "stopCollectMetaData..e:" + e);
                }
            }
        });
    }
}
