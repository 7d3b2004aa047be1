/*
 * Turns a cumulative step-counter sensor into today's step total. It keeps one record per day that
 * holds a base event, the latest event, an offset and an optional abnormal event; the subclass's
 * readDailyStep(record) turns that record into a total. onCreate loads config, the boot time and
 * the persisted last event, and it sets the event filter that onStepEventChanged later reads. Each
 * sensor event passes through onStepEventChanged, which rejects dirty or duplicate readings and
 * caches the ones it accepts. readDailyStep() builds the day's record when it is missing, computes
 * the total, and persists it only when it grows. Almost all of this state is static, so every
 * instance shares it.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import android.content.Context;
import android.hardware.SensorManager;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.StepCallback;
import com.alibaba.health.pedometer.core.datasource.feature.OnStepEventChangedListener;
import com.alibaba.health.pedometer.core.datasource.sensor.SystemSensorManagerAgent;
import com.alibaba.health.pedometer.core.datasource.sensor.api.StepSensorEventListener;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alibaba.health.pedometer.core.datasource.sensor.strategy.BaseStepStrategy;
import com.alibaba.health.pedometer.core.datasource.sensor.strategy.BaseStepStrategyImpl;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.ShareStepProviderProxy;
import com.alibaba.health.pedometer.core.proxy.SyncStepRecordProxy;
import com.alibaba.health.pedometer.core.proxy.ThreadExecutor;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.LocalStorageManager;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alibaba.health.pedometer.core.util.PedometerUtils;
import com.alibaba.health.pedometer.core.util.StepSilentPeriod;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore", BundleName = "android-phone-wallet-pedometerCore")
public abstract class SensorPedometer implements Pedometer, OnStepEventChangedListener {

    /**
     * Smallest backward jump in the counter that may count as a sensor restart; -1 turns the
     * restart check off, and the config default is 2000.
     */
    protected static int sCheckRestartThreshold;

    /**
     * Boot time captured in onCreate; recordShutdown uses it to stamp the zeroed lastStep, and
     * checkDirtyStepEvent rejects events received before it.
     */
    private static long lastBootTime;

    /**
     * Wall-clock time of the last accepted event; acquireLatestSensorEvent skips a fresh sensor
     * sample when this is under 3000 ms old.
     */
    private static long lastStepEventTime;

    /**
     * Cached record for today, shared by all instances; getDailyStepInfoRecord reloads it from
     * storage when its formatDate no longer matches today.
     */
    protected static StepInfoRecord sDailyStepInfoRecord;
    protected BaseStepStrategy mBaseStepStrategy;
    /**
     * Last accepted event, the reference that the next incoming event is validated against.
     */
    protected static StepSensorEvent sLastStepEvent;

    /**
     * Time of the last count increase, formatted "yyyyMMdd HH:mm:ss", kept in memory and under the
     * "lastUpdateTime" storage key.
     */
    private static String lastUpdateTime;

    /**
     * negative means ignore
     */
    protected static int sFrequencyOfStep;

    /**
     * configured in hours, default is 6
     */
    protected static int sUpdateTimeGap;

    /**
     * When true, an abnormalStep on the record becomes the new reference point for counting and
     * validation.
     */
    protected static boolean sEnableAbnormalEvent = false;

    /**
     * Holds the accepted events; acquireLatestSensorEvent returns its latest entry.
     */
    private static StepEventCollection stepEventCache = new StepEventCollection();

    /**
     * Created in onCreate and used only on the filter path of onStepEventChanged.
     */
    private SensorEventFilter eventFilter;

    /**
     * Last total that was reported as significant; -1 means nothing has been reported yet.
     */
    private static int lastReadStep = -1;

    /**
     * Set once a shared provider has supplied a base event in initStepRecord.
     */
    private boolean useSharedStep;

    /**
     * Volatile so that a repeated onCreate from another thread sees that setup has already run.
     */
    private volatile boolean created;

    protected Context mContext;

    public SensorPedometer() {

    }

    /**
     * Both thresholds are reset to -1 first, so a missing config center disables the frequency and
     * restart checks. sUpdateTimeGap is then left untouched, which means 0 on the first load.
     * Values go through Integer.valueOf, so non-numeric text throws NumberFormatException. The gap
     * is converted from hours to milliseconds: the default "6" gives 6 * 3600 * 1000 = 21,600,000.
     */
    private static void loadConfig() {
        sFrequencyOfStep = -1;
        sCheckRestartThreshold = -1;
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return;
        }
        String frequencyOfStep = configCenter.getConfig("step_frequency", "");
        if (!TextUtils.isEmpty(frequencyOfStep)) {
            sFrequencyOfStep = Integer.valueOf(frequencyOfStep);
        }
        String checkStepSensorRestart = configCenter.getConfig("step_check_sensor_restart", "2000");
        if (!TextUtils.isEmpty(checkStepSensorRestart)) {
            sCheckRestartThreshold = Integer.valueOf(
                    checkStepSensorRestart);
        }
        String updateTimeGap = configCenter.getConfig("step_update_time_gap", "6");
        if (!TextUtils.isEmpty(updateTimeGap)) {
            sUpdateTimeGap = Integer.valueOf(updateTimeGap) * 3600 * 1000;
        }
        sEnableAbnormalEvent = ConfigService.getBoolean("step_enable_abnormal_event", false);
    }

    /**
     * Closes the counting segment before a reboot or counter restart. Today's count so far is
     * frozen into dailyCountOffset, and lastStep starts again from count 0 at the boot time.
     * calculateDailyCount can then add the post-restart counter to the offset. The record is
     * persisted, and sLastStepEvent is set to the zero event, so the next reading is compared
     * against 0.
     */
    private static void recordShutdown(StepInfoRecord stepInfoRecord) {
        if (stepInfoRecord == null) {
            return;
        }
        stepInfoRecord.updateShutdownStatus();

        // Must happen before lastStep is replaced; otherwise the steps counted before the restart
        // would be lost from the total.
        stepInfoRecord.dailyCountOffset = stepInfoRecord.dailyCount;
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("record", stepInfoRecord.print());
        stepInfoRecord.lastStep = new StepSensorEvent(0, lastBootTime, lastBootTime);
        StepRecordStorage.get().updateTodayStepRecord(stepInfoRecord);
        sLastStepEvent = stepInfoRecord.lastStep.copy();
        extra.put("lastBootTime", lastBootTime);
        HealthLogger.d("SensorPedometer", "has shutdown and set dailyCountOffset");
        UserTraceManager.onEvent("check_shutdown_status", extra, 1);
    }

    /**
     * Records that the base event came from the shared provider, and traces it, but only when the
     * provider actually returned an event.
     */
    private void reportShareProviderCorrect(StepSensorEvent event) {
        if (event == null) {
            return;
        }
        useSharedStep = true;
        Map<String, Object> extra = event.transfer();
        UserTraceManager.onEvent("share_provider_correct", extra, 1);
    }

    /**
     * Returns true when currEvent should be dropped. Equal counts and rises under 100 steps always
     * pass. A drop passes only when isSensorRestarted accepts it. A rise of 100 or more is checked
     * against sFrequencyOfStep, first using receive times and then sensor times, with integer
     * division. Example with a threshold of 5: 600 steps over 60 s received gives 10, and 600
     * steps over 100 s of sensor time gives 6, so the event is dirty. Over 200 s of sensor time it
     * gives 3, so it is kept.
     */
    protected static boolean checkDirtyStepEvent(
            StepSensorEvent lastEvent,
            StepSensorEvent currEvent) {
        if (lastEvent == null) {
            return false;
        }
        if (lastEvent.count == currEvent.count) {
            return false;
        }
        // The negation means that a confirmed restart is kept and an unexplained drop is
        // discarded.
        if (lastEvent.count > currEvent.count) {
            //may be sensor restarted
            return !isSensorRestarted(lastEvent, currEvent);
        }
        // update steps may launch this case, so we should do that
        long offset = currEvent.count - lastEvent.count;
        if (offset < 100) {
            return false;
        }
        int frequencyOfStep = sFrequencyOfStep;
        // A negative frequency, which is the default when no config exists, disables the rate
        // check for rises.
        if (frequencyOfStep < 0) {
            return false;
        }
        long lastBootTime = SensorPedometer.lastBootTime;
        long lastReceiveTimeMillis = currEvent.receiveTimeMillis;
        // An event received before the current boot cannot belong to this boot's counter sequence.
        if (lastBootTime > lastReceiveTimeMillis) {
            //后面的单调递增序列Timestamp时间都比这一段小，不做下一步处理
            reportStepFrequency(currEvent, lastEvent, "lessBootTime", lastBootTime);
            HealthLogger.d("SensorPedometer", "event happened before lastBootTime");
            return true;
        } else if (lastEvent.receiveTimeMillis > lastReceiveTimeMillis) {
            reportStepFrequency(currEvent, lastEvent, "lessLastTime", lastEvent.timeInMillis);
            return true;
        }
        // Whole seconds: events that arrive less than one second apart give 0 and are accepted
        // without a rate check.
        long receiveInterval = (lastReceiveTimeMillis - lastEvent.receiveTimeMillis) / 1000;
        if (receiveInterval <= 0) {
            return false;
        }
        long stepFrequency = offset / receiveInterval;
        // frequency below the threshold is normal
        if (stepFrequency < frequencyOfStep) {
            return false;
        }

        // A jump of 100 or more steps with no elapsed sensor time is treated as dirty outright,
        // since no rate can be computed.
        long interval = (currEvent.timeInMillis - lastEvent.timeInMillis) / 1000;
        if (interval == 0) {
            reportStepFrequency(currEvent, lastEvent, "sensorInterval", 0);
            return true;
        }
        long minimumFrequency = offset / interval;
        //传感器上报的时间差，步数差，比安全范围还大，此记录有问题，不符合步频规则
        if (minimumFrequency < frequencyOfStep) {
            return false;
        }
        reportStepFrequency(currEvent, lastEvent, "stepFrequencyDirty", minimumFrequency);
        return true;
    }

    /**
     * Applies the shutdown reset only once per boot, and only to a complete record whose baseStep
     * was received before the current boot.
     */
    protected static void checkShutdownStatus(StepInfoRecord stepInfoRecord) {
        if (stepInfoRecord == null) {
            return;
        }
        if (stepInfoRecord.baseStep == null || stepInfoRecord.lastStep == null) {
            return;
        }
        if (stepInfoRecord.hasShutdown()) {
            // A shutdown value later than the current boot time means this boot was already
            // handled, so the offset is not frozen twice.
            if (stepInfoRecord.shutdown > DeviceUtils.getLastBootTime()) {
                HealthLogger.d("SensorPedometer", "shutdown one more time");
                return;
            }
        }
        // If the device booted after baseStep, the base is on the old counter and the record needs
        // the reset; otherwise the base already belongs to this boot.
        if (DeviceUtils.getLastBootTime() <= stepInfoRecord.baseStep.receiveTimeMillis) {
            HealthLogger.d("SensorPedometer", "shutdown before baseStep");
            return;
        }
        recordShutdown(stepInfoRecord);
    }

    /**
     * Trace only. It sends both events plus the reason key and its value, and it has no effect on
     * whether the event is kept.
     */
    private static void reportStepFrequency(StepSensorEvent currEvent, StepSensorEvent lastEvent, String key,
            Object value) {
        if (currEvent == null || lastEvent == null) {
            return;
        }
        Map<String, Object> extra = new ArrayMap<>();
        extra.put("lastEvent", lastEvent.transfer());
        extra.put("currEvent", currEvent.transfer());
        extra.put(key, value);
        UserTraceManager.onEvent("check_step_frequency", extra, 0);
    }

    /**
     * Limits the update_today_step traces. This returns true on the first call, or when the total
     * rose by more than 80 since the last significant value, and only then moves lastReadStep.
     * Example: from 1000, a value of 1050 returns false, while 1081 returns true and becomes the
     * new reference. A drop is never significant.
     */
    private static boolean isStepChangeSignificant(int currentStep) {
        int slideOffset = currentStep - lastReadStep;
        if (slideOffset > 80 || lastReadStep == -1) {
            lastReadStep = currentStep;
            return true;
        }
        return false;
    }

    /**
     * Returns true when a backward event should be kept as a genuine restart. Before returning
     * true on a real drop, it calls recordShutdown on today's record so that counting restarts
     * from zero.
     */
    private static boolean isSensorRestarted(StepSensorEvent lastEvent, StepSensorEvent currEvent) {

        if (sCheckRestartThreshold < 0) {
            //sensor restart check swith is off, so we treat this data is valid
            return true;
        }
        if (lastEvent == null) {
            //the restart switch is on, fist incoming data is treat as valid data
            return true;
        }

        // Negative here: it is the number of steps the counter fell by.
        int lessStepThanLastEvent = currEvent.count - lastEvent.count;
        //普通情况下 当前传感器步数 大于 上一次的传感器步数 ，这是正常情况，不做下一步处理
        if (lessStepThanLastEvent >= 0) {
            return true;
        }
        Map<String, Object> extras = new ArrayMap<>();
        extras.put("lastEvent", lastEvent.transfer());
        extras.put("currEvent", currEvent.transfer());
        extras.put("count", lessStepThanLastEvent);

        //当前传感器事件的连续时间戳小于上次传感器事件的连续时间戳，并且上次开机时间小于上次传感器上报时间，代表没有进行过关机
        if (currEvent.timestamp < lastEvent.timestamp && !DeviceUtils.hasShutDown(
                lastEvent.receiveTimeMillis, currEvent.receiveTimeMillis)) {

            if (ConfigService.getBoolean("step_check_duplicate", false)) {
                extras.put("seed", "notShutDown");
                UserTraceManager.onEvent("sensor_duplicate", extras, 0);
                return false;
            }
        }

        // Small drops are rejected as noise. With a threshold of 2000, a drop from 5000 to 4000
        // (diff 1000, current at or above 1000) is rejected. A drop from 1500 to 50 is also
        // rejected, because the last count is at most 2000. A drop from 5000 to 100 (diff 4900)
        // moves on to the next checks.
        int sensorDiff = Math.abs(lessStepThanLastEvent);
        if (sensorDiff < sCheckRestartThreshold && (currEvent.count >= sCheckRestartThreshold / 2 || lastEvent.count
                <= sCheckRestartThreshold)) {
            extras.put("lessThreshold", lessStepThanLastEvent);
            UserTraceManager.onEvent("check_step_restart", extras, 0);
            return false;
        }

        //当前传感器步数超过50000 不做下一步处理，直接丢弃
        if (currEvent.count > 50000) {
            extras.put("lessThreshold", lessStepThanLastEvent);
            UserTraceManager.onEvent("check_step_restart", extras, 0);
            return false;
        }
        // Accepted restart: the daily record's offset is frozen so later readings count from 0.
        StepInfoRecord stepInfoRecord = getDailyStepInfoRecord();
        recordShutdown(stepInfoRecord);
        HealthLogger.d("SensorPedometer", "sensor restart！");
        UserTraceManager.onEvent("check_step_restart", extras, 0);
        return true;
    }

    /**
     * get daily base step record
     */
    public static StepInfoRecord getDailyStepInfoRecord() {

        if (sDailyStepInfoRecord == null) {
            sDailyStepInfoRecord = StepRecordStorage.get().getTodayStepRecord();
        }

        if (sDailyStepInfoRecord != null) {
            if (!TextUtils.equals(sDailyStepInfoRecord.formatDate, TimeHelper.getTodayByDate())) {
                HealthLogger.d("SensorPedometer", "across day: form:" + sDailyStepInfoRecord.formatDate + ",to:"
                        + TimeHelper.getTodayByDate());
                sDailyStepInfoRecord = StepRecordStorage.get().getTodayStepRecord();
            }
        }
        return sDailyStepInfoRecord;
    }

    /**
     * Samples the sensor at the fastest rate and waits up to waiteMillis for one event. That event
     * runs through onStepEventChanged, so it is validated and cached like any other. The listener
     * is removed afterwards and the newest cached event is returned. The sample is skipped when
     * faster sampling is disabled or an event was accepted less than 3 s ago.
     */
    protected StepSensorEvent acquireLatestSensorEvent(int waiteMillis) {

        if (ConfigService.getBoolean("step_disable_faster_sensor", false)) {
            return stepEventCache.get();
        }

        if (System.currentTimeMillis() - lastStepEventTime < 3000) {
            return stepEventCache.get();
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final boolean enableSenorHandler = PedometerUtils.enableSensorHandler();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. The callback sets it to true once an event has been processed.
        final boolean[] timeoutFlag = new boolean[1];

        StepSensorEventListener mStepSensorEventListener = new StepSensorEventListener() {
            @Override
            public void onStepEventChanged(final StepSensorEvent event) {

                // Without the sensor handler, the event is handed to ThreadExecutor, so the latch
                // is released only after that posted task runs.
                if (enableSenorHandler) {
                    timeoutFlag[0] = true;
                    SensorPedometer.this.onStepEventChanged(event);
                    countDownLatch.countDown();
                } else {
                    ThreadExecutor executor = HealthProxy.get(ThreadExecutor.class);
                    executor.post(new Runnable() {
                        @Override
                        public void run() {
                            timeoutFlag[0] = true;
                            SensorPedometer.this.onStepEventChanged(event);
                            countDownLatch.countDown();
                        }
                    });
                }
            }
        };

        // SENSOR_DELAY_FASTEST is 0 in the Android API, so this always yields 0, the fastest rate.
        int delay = Math.min(0, SensorManager.SENSOR_DELAY_FASTEST);
        SystemSensorManagerAgent.getInstance().registerListener(mStepSensorEventListener, delay);

        try {
            // The boolean result of await is ignored; timeoutFlag decides whether an event was
            // seen in time.
            countDownLatch.await(waiteMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HealthLogger.e("SensorPedometer", "time out", e);
        }

        boolean isTimeOut = !timeoutFlag[0];

        SystemSensorManagerAgent.getInstance().unregisterListener(mStepSensorEventListener);

        HealthLogger.d("SensorPedometer", "sensor event:" + stepEventCache.print());

        // May be null when nothing was ever accepted, or an older event when the sample was
        // rejected or timed out.
        StepSensorEvent sensorEvent = stepEventCache.get();

        collectPedometerInfoForDetection(sensorEvent, isTimeOut);
        return sensorEvent;
    }

    /**
     * A no-op hook that subclasses may override to inspect the sampled event and the timeout
     * outcome.
     */
    protected void collectPedometerInfoForDetection(StepSensorEvent sensorEvent, boolean isTimeOut) {
    }

    /**
     * A non-empty tag is added as a true-valued key to the update_today_step traces.
     */
    protected String getSpecialTag() {
        return null;
    }

    /**
     * Needs a non-null lastStep, and a non-null baseStep when no shutdown was recorded. Without a
     * shutdown: base 10000 and last 12500 give 2500. After a shutdown: offset 2500 plus last 300
     * gives 2800. With an abnormalStep of 400 received after the shutdown, and a later last of
     * 900: (900 - 400) + 2800 gives 3300.
     */
    protected int calculateDailyCount(StepInfoRecord infoRecord) {
        int totalSteps;
        if (infoRecord.hasShutdown()) {
            // the previous operation with shutdown was finished,and the lastStep has set 0,so we can get the steps by
            // summation dailyCountOffset and lastStep.count ,note that lastStep should record from 0
            totalSteps = infoRecord.lastStep.count + infoRecord.dailyCountOffset;
        } else {
            totalSteps = infoRecord.lastStep.count - infoRecord.baseStep.count;
        }
        if (sEnableAbnormalEvent) {
            StepSensorEvent abnormalEvent = infoRecord.abnormalStep;
            if (abnormalEvent != null && abnormalEvent.receiveTimeMillis > infoRecord.shutdown) {
                if (infoRecord.lastStep.count > abnormalEvent.count
                        && infoRecord.lastStep.receiveTimeMillis > abnormalEvent.receiveTimeMillis) {
                    totalSteps = (infoRecord.lastStep.count - abnormalEvent.count) + infoRecord.dailyCountOffset;
                    HealthLogger.d("SensorPedometer", "calculateDailyCount by abnormalStep" + totalSteps);
                }
            }
        }
        return totalSteps;
    }

    /**
     * Subclasses turn the record into today's total; readDailyStep() stores the result as
     * dailyCount only when it is larger.
     */
    public abstract int readDailyStep(StepInfoRecord infoRecord);

    /**
     * The offset -1 selects the record for yesterday.
     */
    protected StepInfoRecord getYesterdayStepRecord() {
        return StepRecordStorage.get().getStepRecordByDate(-1);
    }

    /**
     * Builds a new day record from the first base event it can get. It tries the shared provider
     * first, then a live sensor sample of up to 1500 ms (shared back to the provider), and then
     * yesterday's lastStep if it was received after StepSilentPeriod.beginTime(). It returns null
     * when none is available. baseStep and lastStep are separate copies, so later updates to
     * lastStep leave the base intact.
     */
    protected StepInfoRecord initStepRecord() {
        StepSensorEvent baseSensorEvent = null;
        ShareStepProviderProxy shareStepProvider = HealthProxy.get(ShareStepProviderProxy.class);
        if (shareStepProvider != null) {
            baseSensorEvent = shareStepProvider.acquireBaseStepEvent(mContext);
            reportShareProviderCorrect(baseSensorEvent);
        }

        if (baseSensorEvent == null) {
            baseSensorEvent = acquireLatestSensorEvent(1500);
            if (shareStepProvider != null) {
                shareStepProvider.shareStepEvent(mContext, baseSensorEvent);
            }
        }

        if (baseSensorEvent == null) {

            StepInfoRecord yesterdayStepRecord = getYesterdayStepRecord();
            if (yesterdayStepRecord != null && yesterdayStepRecord.lastStep != null &&
                    yesterdayStepRecord.lastStep.receiveTimeMillis > StepSilentPeriod.beginTime()) {
                baseSensorEvent = yesterdayStepRecord.lastStep.copy();
                HealthLogger.d("SensorPedometer", "baseSensorEvent use yesterday null");
            }

            if (baseSensorEvent == null) {
                HealthLogger.d("SensorPedometer", "baseSensorEvent is null");

                return null;
            }
        }
        StepInfoRecord record = new StepInfoRecord();
        record.baseStep = baseSensorEvent.copy();
        record.lastStep = baseSensorEvent.copy();
        record.formatDate = TimeHelper.getTodayByDate();
        record.dailyCount = 0;

        // Runs onCreate when an Environment context exists; otherwise it creates only the default
        // strategy.
        if (mBaseStepStrategy == null) {
            Environment environment = HealthProxy.get(Environment.class);
            if (environment != null) {
                onCreate(environment.getContext());
            } else {
                mBaseStepStrategy = new BaseStepStrategyImpl();
            }
        }
        // The strategy may adjust the new record before it is used.
        mBaseStepStrategy.correctBaseStepEvent(mContext, record);

        // Stamped after the correction so that the record reads as freshly updated.
        record.lastStep.receiveTimeMillis = System.currentTimeMillis();
        return record;
    }

    @Override
    public boolean isSupported(Context context) {
        return SystemSensorManagerAgent.getInstance().isSupport(context);
    }

    public boolean isUseSharedStep() {
        return useSharedStep;
    }

    /**
     * Does nothing further after the first call. The order of steps matters: loadConfig must run
     * before anything reads the thresholds. The shutdown check runs before sLastStepEvent is
     * seeded, so that a reset record provides the zero event.
     */
    @Override
    public void onCreate(Context context) {

        // A second call takes the new context and keeps the first strategy.
        mContext = context;
        if (created) {
            return;
        }
        mBaseStepStrategy = new BaseStepStrategyImpl();
        eventFilter = new SensorEventFilterImpl();
        lastBootTime = DeviceUtils.getLastBootTime();
        // Old records are cleared before today's record is loaded.
        StepRecordStorage.get().clearHistoryStepRecords();

        // Read from storage only once per process; after that the in-memory value is
        // authoritative.
        if (lastUpdateTime == null) {
            lastUpdateTime = LocalStorageManager.getString("lastUpdateTime", null);
        }

        StepInfoRecord stepInfoRecord = getDailyStepInfoRecord();
        loadConfig();
        if (DeviceUtils.hasShutDown()) {
            checkShutdownStatus(stepInfoRecord);
        }

        // Seeds the comparison event from the persisted record, so the first live event after a
        // restart is validated against it.
        if (stepInfoRecord != null && stepInfoRecord.lastStep != null) {
            sLastStepEvent = stepInfoRecord.lastStep.copy();
        }

        HealthLogger.d("SensorPedometer", "onCreate.." + "bootTime:" + lastBootTime
                + ",sLastStepEvent:" + (sLastStepEvent == null ? "null" : sLastStepEvent.print()));
        created = true;
    }

    @Override
    public void onDestroy() {
        // Leaves created and all static state in place, so a later onCreate only replaces the
        // context.
        mContext = null;
        stepEventCache.clear();
    }

    /**
     * The reference event is the record's abnormalStep when it is newer than both sLastStepEvent
     * and the last shutdown. The filter path runs only when it is enabled and neither event's
     * sensor time exceeds its receive time by more than timeStampGap. Otherwise
     * checkDirtyStepEvent decides. Accepted events become sLastStepEvent and are cached. The
     * record is changed only in memory here.
     */
    @Override
    public void onStepEventChanged(StepSensorEvent stepSensorEvent) {
        StepSensorEvent lastStepEvent = sLastStepEvent;
        StepInfoRecord stepInfoRecord = getDailyStepInfoRecord();
        if (sEnableAbnormalEvent && sLastStepEvent != null && stepInfoRecord != null && stepInfoRecord.abnormalStep
                != null) {
            if (stepInfoRecord.abnormalStep.receiveTimeMillis > sLastStepEvent.receiveTimeMillis
                    && stepInfoRecord.abnormalStep.receiveTimeMillis > stepInfoRecord.shutdown) {
                lastStepEvent = getDailyStepInfoRecord().abnormalStep;
            }
        }

        if (PedometerUtils.enableSensorFilter() && sLastStepEvent != null && sLastStepEvent.timeInMillis
                <= sLastStepEvent.receiveTimeMillis + PedometerUtils.timeStampGap()
                && stepSensorEvent.timeInMillis <= stepSensorEvent.receiveTimeMillis + PedometerUtils.timeStampGap()) {
            SensorEventType sensorEventType = eventFilter.filterSenorEvent(lastStepEvent, stepSensorEvent);
            JSONObject extra = new JSONObject();
            extra.put("lastStepEvent", sLastStepEvent.print());
            extra.put("currentEvent", stepSensorEvent.print());
            extra.put("sensorType", sensorEventType.toString());
            // Useless events are dropped and leave the reference unchanged.
            if (sensorEventType.isUseless()) {
                UserTraceManager.onEvent("check_sensor_error", extra, 0);
                return;
            }

            // Abnormal but usable events become the new counting base, with today's count frozen
            // as the offset. Unlike the dirty path, the event is still accepted below.
            if (!sensorEventType.isNormal() && stepInfoRecord != null) {
                stepInfoRecord.abnormalStep = stepSensorEvent.copy();
                stepInfoRecord.dailyCountOffset = stepInfoRecord.dailyCount;
                HealthLogger
                        .d("SensorPedometer", "update abnormalStep:" + stepInfoRecord.abnormalStep.print());
                UserTraceManager.onEvent("check_sensor_error", extra, 0);
            }
        } else {
            if (checkDirtyStepEvent(lastStepEvent, stepSensorEvent)) {
                // A dirty event is always dropped; it is kept as the abnormal base only when
                // abnormal events are enabled.
                if (stepInfoRecord != null && sEnableAbnormalEvent) {
                    stepInfoRecord.abnormalStep = stepSensorEvent.copy();
                    stepInfoRecord.dailyCountOffset = stepInfoRecord.dailyCount;
                    HealthLogger
                            .d("SensorPedometer", "update abnormalStep:" + stepInfoRecord.abnormalStep.print());
                }
                return;
            }
        }

        sLastStepEvent = stepSensorEvent;
        stepEventCache.add(stepSensorEvent);
        lastStepEventTime = System.currentTimeMillis();
    }

    /**
     * Synchronous; it always reports success with the current total.
     */
    @Override
    public void readDailyStep(Context context, StepCallback callback) {
        int step = readDailyStep();
        callback.onResult(true, step);
    }

    /**
     * Only yesterday is supported, and the result is 0 whenever anything is missing. Calling
     * readDailyStep() first makes sure today's record exists. With strategy 4 or 7, after a
     * reboot, yesterday's 5000 plus today's base of 300 gives 5300. Otherwise yesterday's lastStep
     * is moved up to today's base. Example: base 10000, last 14000, today's base 14600 gives 4600.
     * No storage write follows these edits.
     */
    @Override
    public int readStep(Date date) {

        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return 0;
        }

        String enableCompensation = configCenter.getConfig("step_enable_sensor_compensation", "");

        // When sensor compensation is enabled, this method contributes nothing.
        if (TextUtils.equals(enableCompensation, "true")) {
            return 0;
        }

        Date yesterday = TimeHelper.getDate(-1);
        if (!TextUtils.equals(TimeHelper.getDateFormat(date), TimeHelper.getDateFormat(yesterday))) {
            HealthLogger.d("SensorPedometer", "sensor pedometer current only support yesterday");
            return 0;
        }

        readDailyStep();

        StepInfoRecord yesterdayInfoRecord = StepRecordStorage.get().getStepRecordByDate(-1);

        if (yesterdayInfoRecord == null) {
            HealthLogger.d("SensorPedometer", "yesterday step record is empty");
            return 0;
        }
        StepInfoRecord baseStepInfoRecord = StepRecordStorage.get().getTodayStepRecord();
        if (baseStepInfoRecord == null) {
            HealthLogger.d("SensorPedometer", "today step record is empty");
            return 0;
        }

        if (mBaseStepStrategy == null) {
            return 0;
        }

        StepInfoRecord stepInfoRecord = getDailyStepInfoRecord();
        int strategy = stepInfoRecord.baseStepStrategy;

        long lastBootTime = DeviceUtils.getLastBootTime();
        if (!(mBaseStepStrategy instanceof BaseStepStrategyImpl)) {
            return 0;
        }

        if (strategy != 4 && strategy != 7) {
            HealthLogger.d("SensorPedometer", "other strategy can not support read day");
            return 0;
        }

        // The boot came after yesterday's last reading, so today's base counts from zero and is
        // added on top.
        if (lastBootTime >= yesterdayInfoRecord.lastStep.receiveTimeMillis) {
            if (baseStepInfoRecord.baseStep.count != 0) {
                HealthLogger.d("SensorPedometer", "use yesterday offset 1");
                return yesterdayInfoRecord.dailyCount + baseStepInfoRecord.baseStep.count;
            }
        }
        // A base below yesterday's last reading without a reboot cannot be reconciled, so 0 is
        // returned.
        if (baseStepInfoRecord.baseStep.count < yesterdayInfoRecord.lastStep.count) {
            HealthLogger.d("SensorPedometer", "device sensor error");
            return 0;
        } else {
            yesterdayInfoRecord.lastStep.count = baseStepInfoRecord.baseStep.count;
            yesterdayInfoRecord.dailyCount = calculateDailyCount(yesterdayInfoRecord);
            HealthLogger.d("SensorPedometer", "use yesterday offset 2");
            return yesterdayInfoRecord.dailyCount;
        }

    }

    /**
     * Ensures today's record exists, detects an update time set too far ahead, and freezes the
     * count if the clock went back. It then computes the total and persists it only when it grew.
     */
    @Override
    public int readDailyStep() {

        StepInfoRecord stepRecord = getDailyStepInfoRecord();
        SyncStepRecordProxy syncStepRecordProxy = HealthProxy.get(SyncStepRecordProxy.class);

        if (stepRecord == null || stepRecord.baseStep == null) {
            // Remote sync is attempted only when local storage has no entries at all.
            Map map = LocalStorageManager.getAll();
            if (map == null || map.isEmpty()) {
                if (syncStepRecordProxy != null) {
                    stepRecord = syncStepRecordProxy.syncBaseStepRecord();
                }
                if (stepRecord != null) {
                    UserTraceManager
                            .onEvent("sync_base_step", stepRecord.transfer(), 1);
                }
            }

            if (stepRecord == null || stepRecord.baseStep == null) {
                stepRecord = initStepRecord();
            }
            // checkShutdownStatus returns immediately on null, so this is fine before the null
            // check below.
            if (DeviceUtils.hasShutDown()) {
                checkShutdownStatus(stepRecord);
            }
            if (stepRecord == null) {
                UserTraceManager.onEvent("sensor_timeout", "seed", "baseStep");
                return 0;
            }
            StepRecordStorage.get().updateTodayStepRecord(stepRecord);
            // A base above lastStep with no shutdown looks like a counter drop. lastStep is
            // replayed against the base so that onStepEventChanged's restart handling decides.
            if (!DeviceUtils.hasShutDown() && !stepRecord.hasShutdown()
                    && stepRecord.baseStep.count > stepRecord.lastStep.count) {
                sLastStepEvent = stepRecord.baseStep;
                onStepEventChanged(stepRecord.lastStep);
            }
            Map<String, Object> stringObjectMap = new HashMap<>(stepRecord.transfer());
            stringObjectMap.put("baseStep", true);
            stringObjectMap.put("timeZone", TimeZone.getDefault().getID());
            if (!TextUtils.isEmpty(getSpecialTag())) {
                stringObjectMap.put(getSpecialTag(), true);
            }
            UserTraceManager.onEvent("update_today_step", stringObjectMap, 1);
        }

        // Handles a lastUpdateTime lying more than sUpdateTimeGap ahead of now on another day.
        // That date's record is cleared and the time is reset to now, in memory only. Example with
        // a 6 h gap: tomorrow 20:00 seen at 10:00 today is 34 h ahead, so it is cleared.
        if (lastUpdateTime != null && !lastUpdateTime.startsWith(stepRecord.formatDate)) {

            Date dateUpdateTime = TimeHelper.parseDate(lastUpdateTime, "yyyyMMdd HH:mm:ss");
            long currentTimeMillis = System.currentTimeMillis();
            if (dateUpdateTime != null) {
                long millseconds = dateUpdateTime.getTime() - currentTimeMillis;
                if (millseconds > 0 && millseconds > sUpdateTimeGap
                        && !TimeHelper.isSameDay(dateUpdateTime.getTime(), currentTimeMillis)) {
                    StepRecordStorage.get().clearStepRecord(TimeHelper.getDateFormat(dateUpdateTime));
                    Map<String, Object> extra = new ArrayMap<>();
                    String currentUpdate = TimeHelper.getDateFormat(new Date(), "yyyyMMdd HH:mm:ss");
                    extra.put("lastUpdateTime", lastUpdateTime);
                    extra.put("resetUpdateTime", currentUpdate);
                    extra.put("currentDate", stepRecord.formatDate);
                    extra.put("timeZone", TimeZone.getDefault().getID());
                    UserTraceManager.onEvent("reset_update_time", extra, 0);
                    lastUpdateTime = currentUpdate;
                }
            }
        }

        // If today's record date is still before the last update time, the stored count is
        // returned unchanged and nothing is recomputed.
        if (lastUpdateTime != null && !lastUpdateTime.startsWith(stepRecord.formatDate) && stepRecord.getDate()
                .before(TimeHelper.parseDate(lastUpdateTime))) {
            Map<String, Object> extra = new ArrayMap<>();
            extra.put("lastUpdateTime", lastUpdateTime);
            extra.put("currentDate", stepRecord.formatDate);
            extra.put("timeZone", TimeZone.getDefault().getID());
            UserTraceManager.onEvent("stop_increase", extra, 0);
            return stepRecord.dailyCount;
        }

        // The significance check runs on every call, so lastReadStep follows the totals even when
        // the count does not grow.
        int totalSteps = readDailyStep(stepRecord);
        boolean isStepChangeSignificant = isStepChangeSignificant(totalSteps);
        // Stored counts only ever rise, but the return value is the computed total even when it is
        // lower.
        if (stepRecord.dailyCount < totalSteps) {
            stepRecord.dailyCount = totalSteps;
            StepRecordStorage.get().updateTodayStepRecord(stepRecord);
            if (isStepChangeSignificant) {
                Map<String, Object> stringObjectMap = new HashMap<>(stepRecord.transfer());
                stringObjectMap.put("timeZone", TimeZone.getDefault().getID());
                if (!TextUtils.isEmpty(getSpecialTag())) {
                    stringObjectMap.put(getSpecialTag(), true);
                }
                UserTraceManager.onEvent("update_today_step", stringObjectMap, 1);
            }
            // The update time advances and is persisted only when the count increases.
            lastUpdateTime = TimeHelper.getDateFormat(new Date(), "yyyyMMdd HH:mm:ss");
            LocalStorageManager.putString("lastUpdateTime", lastUpdateTime);
            if (syncStepRecordProxy != null) {
                syncStepRecordProxy.setBaseStepRecord(stepRecord);
            }
        } else {
            // No increase: only lastStep's receive time is refreshed, which keeps later boot and
            // silent-period comparisons current.
            if (stepRecord.lastStep != null) {
                stepRecord.lastStep.receiveTimeMillis = System.currentTimeMillis();
                StepRecordStorage.get().updateTodayStepRecord(stepRecord);
            }
        }

        // The full record is logged only on calls that produced no significant change.
        if (!isStepChangeSignificant) {
            HealthLogger.d("SensorPedometer", "last step info："
                    + stepRecord.print() + ", last update date："
                    + lastUpdateTime);
        }
        return totalSteps;
    }
}
