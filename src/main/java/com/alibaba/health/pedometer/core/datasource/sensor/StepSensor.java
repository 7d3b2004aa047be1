/*
 * Wraps the default step-counter Sensor and, when configured, estimates how sensor event
 * timestamps map to wall-clock time. getStepSensor returns null when the device has no step
 * counter. Otherwise the constructor reads the sampling count from config and, if it is positive,
 * loads a cached divisor and calls initTimeOffset. That method samples the accelerometer on the
 * environment's handler: it first decides whether timestamps are nanoseconds (divisor 0.000001) or
 * already milliseconds (divisor 1), then averages the offset between wall clock and converted
 * timestamps over offsetSamplingCount readings, blocking the constructor for up to 1000 ms.
 */
package com.alibaba.health.pedometer.core.datasource.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.LocalStorageManager;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.PedometerUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Description: Sensor与SensorManager的数据外观类
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class StepSensor {
    /**
     * Multiplying a nanosecond timestamp by these gives milliseconds or seconds.
     */
    public static final float NANO_SECOND_2_MILLS_SECOND = 0.000001f;
    public static final float NANO_SECOND_2_SECOND = 0.000000001f;
    private SensorManager sensorManager;
    private Sensor innerSensor;

    /**
     * Number of clean offset samples to average; zero or less skips timestamp correction entirely
     * and leaves timeOffset at 0.
     */
    private long offsetSamplingCount;
    /**
     * Average of wall-clock time minus converted event time, in milliseconds; it stays 0 unless
     * sampling completes.
     */
    private long timeOffset = 0;
    /**
     * Factor that turns event.timestamp into milliseconds: 0.000001 for nanosecond timestamps, or
     * 1 when they already behave like milliseconds.
     */
    private float divisor = NANO_SECOND_2_MILLS_SECOND;
    /**
     * Cleared when a cached divisor is loaded or when detection finishes; while it is true,
     * incoming events serve only to detect the divisor.
     */
    private boolean needDivisorDetection = true;

    public static StepSensor getStepSensor(SensorManager sensorManager) {
        Sensor innerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (innerSensor == null) {
            return null;
        }
        return new StepSensor(innerSensor, sensorManager);
    }

    private StepSensor(Sensor innerSensor, SensorManager sensorManager) {
        this.innerSensor = innerSensor;
        this.sensorManager = sensorManager;
        // Without a config proxy the constructor stops here, so no correction is attempted and the
        // defaults stay in place.
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            return;
        }
        offsetSamplingCount = ConfigService.getInt("step_sensor_offset_sampling", 0);
        if (offsetSamplingCount <= 0) {
            return;
        }
        String divisorCache = LocalStorageManager.getString("sensor_divisor", "");
        // A non-empty cached value is parsed and reused, so detection runs only until a result has
        // been stored once.
        if (!TextUtils.isEmpty(divisorCache)) {
            //use cache divisor from storage
            needDivisorDetection = false;
            divisor = Float.valueOf(divisorCache);
        }
        initTimeOffset();
    }

    private void initTimeOffset() {
        if (!PedometerUtils.enableSensorHandler()) {
            return;
        }
        Environment environment = HealthProxy.get(Environment.class);
        if (environment == null || environment.getHandler() == null) {
            return;
        }
        // The accelerometer is sampled rather than the step counter; if it is absent, correction
        // is skipped.
        Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (stepSensor == null){
            return;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Handler handler = environment.getHandler();
        final long beginTime = System.currentTimeMillis();
        SensorEventListener eventListener = new SensorEventListener() {

            int count;
            long lastTimeInMills, totalOffset;
            Long lastOffset = null;
            long baseTimestamp = 0L;
            long baseTimeMillis = 0L;

            @Override
            public void onSensorChanged(SensorEvent event) {
                long currentTimeMillis = System.currentTimeMillis();
                // Detection needs two events: the first event, or any with a non-increasing
                // timestamp, only resets the base. Next, the ratio of timestamp delta to
                // wall-clock delta decides the unit; e.g. 20,000,000 over 20 ms gives 1,000,000 >
                // 1000, so nanoseconds. 20 over 20 ms gives 1, so divisor 1. A zero wall-clock gap
                // also picks nanoseconds.
                if (needDivisorDetection) {
                    float timeDiff = event.timestamp - baseTimestamp;
                    if (baseTimestamp == 0L || event.timestamp < baseTimestamp || event.timestamp == baseTimestamp) {
                        baseTimestamp = event.timestamp;
                        baseTimeMillis = currentTimeMillis;
                        return;
                    }
                    long timeMillisDiff = currentTimeMillis - baseTimeMillis;
                    float THRESHHLD = 1000f;//1000 Times
                    if (timeMillisDiff == 0 || timeDiff / timeMillisDiff > THRESHHLD) {
                        divisor = NANO_SECOND_2_MILLS_SECOND;
                    } else {
                        divisor = 1;
                    }
                    needDivisorDetection = false;
                    HealthLogger.d("StepSensor", "sensor divisor:" + divisor);
                    return;
                }
                if (count < offsetSamplingCount) {
                    //to milliseconds
                    long currentBootTime = currentTimeMillis - SystemClock.elapsedRealtime();
                    long timeInMills = (long) (currentBootTime + event.timestamp * divisor);
                    long offset = currentTimeMillis - timeInMills;
                    // The first sample only seeds lastOffset and the gap base; it is not counted.
                    if (lastOffset == null) {
                        lastOffset = offset;
                        totalOffset = 0;
                        baseTimeMillis = currentTimeMillis;
                        lastTimeInMills = timeInMills;
                        return;
                    }
                    long timeGap = currentTimeMillis - baseTimeMillis;
                    // A sample is dirty when its offset moves by more than twice the time since
                    // the previous sample (e.g. a 50 ms jump after 20 ms). All collected samples
                    // are then discarded and counting restarts.
                    boolean dirtyData = Math.abs(lastOffset - offset) > timeGap * 2;
                    baseTimeMillis = currentTimeMillis;
                    HealthLogger.d("StepSensor", "lastTimeInMills:" + lastTimeInMills + ",timeInMills" + timeInMills+ ",timeGap:" + timeGap + ",lastOffset:" + lastOffset + ",offset:" + offset + ",count:" + count);
                    if (dirtyData) {
                        HealthLogger.d("StepSensor", "dirty data,reset count");
                        lastOffset = null;
                        totalOffset = 0;
                        count = 0;
                        return;
                    }
                    totalOffset += offset;
                    lastOffset = offset;
                    count++;
                } else {
                    // The event after count reaches offsetSamplingCount computes the average (e.g.
                    // a total of 30 over 3 samples gives 10 ms). The listener then removes itself
                    // and releases the waiting latch.
                    if (count == offsetSamplingCount) {
                        timeOffset = totalOffset / count;
                        HealthLogger.d("StepSensor", "offset:" + timeOffset + ",costTime:" + (currentTimeMillis - beginTime));
                    }
                    sensorManager.unregisterListener(this);
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // Registered at the fastest rate on the environment handler; if sampling has already
        // finished by this check, the result is reported and cached without waiting.
        sensorManager.registerListener(eventListener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST, handler);
        if (countDownLatch.getCount() == 0) {
            reportTimestampCorrection();
            sensorManager.unregisterListener(eventListener);
            LocalStorageManager.putString("sensor_divisor", String.valueOf(divisor));
            return;
        }
        try {
            // On timeout timeOffset stays 0, and divisor keeps whatever it has. That value is
            // still reported, but cached only if detection finished.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HealthLogger.e("StepSensor", "initTimeOffset", e);
        }
        // Reporting and unregistering happen after the wait whether or not sampling finished, so
        // the listener is removed even if it never removed itself.
        reportTimestampCorrection();
        sensorManager.unregisterListener(eventListener);
        if (!needDivisorDetection) {
            LocalStorageManager.putString("sensor_divisor", String.valueOf(divisor));
        }
    }

    /**
     * The trace event carries timeOffset and divisor as they stand at the moment of the call.
     */
    private void reportTimestampCorrection() {
        Map<String, Object> timestampInfo = new HashMap<>();
        timestampInfo.put("timeOffset", timeOffset);
        timestampInfo.put("divisor", divisor);
        UserTraceManager.onEvent("step_timestamp_correct", timestampInfo, 1);
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public float getDivisor() {
        return divisor;
    }

    public Sensor getInnerSensor() {
        return innerSensor;
    }

    public int getMaxDelay() {
        // Sensor.getMaxDelay exists only from API 21, so older devices get -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return innerSensor.getMaxDelay();
        }
        return -1;

    }

    public String getVendor() {
        return innerSensor.getVendor();
    }

    public int getMinDelay() {
        return innerSensor.getMinDelay();
    }

    public float getMaximumRange() {
        return innerSensor.getMaximumRange();
    }

    public int getVersion() {
        return innerSensor.getVersion();
    }
}
