/*
 * Process-wide SystemSensorManager that forwards calls to a SystemSensorManagerImpl built from the
 * Environment proxy's context. getInstance creates it lazily with double-checked locking and
 * throws IllegalArgumentException if no Environment proxy is available. registerListener first
 * asks MockKit for a mock implementation and sends the registration there when one exists. flush
 * re-registers a listener at the normal rate.
 */
package com.alibaba.health.pedometer.core.datasource.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.health.pedometer.core.datasource.sensor.core.SystemSensorManager;
import com.alibaba.health.pedometer.core.datasource.sensor.core.SystemSensorManagerImpl;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.MockKit;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Description: SensorManager 代理类
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class SystemSensorManagerAgent implements SystemSensorManager {

    private SystemSensorManager delegate;

    private SystemSensorManagerAgent(Environment environment) {
        this.delegate = new SystemSensorManagerImpl(environment.getContext());
    }

    @SuppressLint("StaticFieldLeak")
    private static volatile SystemSensorManagerAgent instance;

    public static SystemSensorManagerAgent getInstance() {
        if (instance == null) {
            // The lock object is SystemSensorManagerImpl.class; the second null check inside the
            // lock stops two threads from both creating an instance.
            synchronized (SystemSensorManagerImpl.class) {
                if (instance != null) {
                    return instance;
                }
                Environment environment = HealthProxy.get(Environment.class);
                if (environment == null) {
                    throw new IllegalArgumentException("environment proxy class must error");
                }
                instance = new SystemSensorManagerAgent(environment);
            }
        }
        return instance;
    }

    @Override
    public boolean isSupport(Context context) {
        return delegate.isSupport(context);
    }

    @Override
    public StepSensor getSensor() {
        return delegate.getSensor();
    }

    @Override
    public boolean registerListener(SensorEventListener sensorEventListener, int samplingPeriodUs) {
        // Only registration consults MockKit; unregisterListener and flush always use the real
        // delegate.
        SystemSensorManager moked = MockKit.mock(SystemSensorManager.class);
        if (moked != null) {
            return moked.registerListener(sensorEventListener, samplingPeriodUs);
        }
        return delegate.registerListener(sensorEventListener, samplingPeriodUs);
    }

    @Override
    public void unregisterListener(SensorEventListener sensorEventListener) {
        delegate.unregisterListener(sensorEventListener);
    }

    @Override
    public void flush(SensorEventListener sensorEventListener) {
        // Flush is emulated by unregistering and re-registering at SENSOR_DELAY_NORMAL, so any
        // earlier sampling period is replaced and the mock check is bypassed.
        delegate.unregisterListener(sensorEventListener);
        delegate.registerListener(sensorEventListener, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
