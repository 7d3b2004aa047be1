/*
 * Wraps the step-counter sensor behind a small interface. Callers check support, then register an
 * Android SensorEventListener with a sampling period in microseconds, and later flush or
 * unregister it.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import android.content.Context;
import android.hardware.SensorEventListener;

import com.alibaba.health.pedometer.core.datasource.sensor.StepSensor;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Access to the device's step-counter sensor.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface SystemSensorManager {

    boolean isSupport(Context context);

    StepSensor getSensor();

    /**
     * The boolean reports whether registration took effect.
     */
    boolean registerListener(SensorEventListener listener, int samplingPeriodUs);

    void unregisterListener(SensorEventListener listener);

    void flush(SensorEventListener listener);
}
