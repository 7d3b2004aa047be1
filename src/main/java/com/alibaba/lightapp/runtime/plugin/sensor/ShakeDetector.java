package com.alibaba.lightapp.runtime.plugin.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells a listener when the phone is shaken: the accelerometer's total acceleration, less gravity,
 * has to exceed the threshold, and two shakes are reported at least the interval apart.
 */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    /** Threshold used when the page gives none (m/s^2 above gravity). */
    public static final int DEFAULT_THRESHOLD = 11;
    /** Interval used when the page gives none (ms). */
    public static final int DEFAULT_INTERVAL = 1000;

    private final Listener listener;
    private final SensorManager sensorManager;
    private int shakeThreshold = DEFAULT_THRESHOLD;
    private int shakeInterval = DEFAULT_INTERVAL;
    private long lastShakeTime;
    private boolean started;

    public ShakeDetector(Listener listener, Context context) {
        this.listener = listener;
        this.sensorManager = context == null ? null
                : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** A value of 0 or below keeps the default. */
    public void setShakeThreshold(int threshold) {
        this.shakeThreshold = threshold > 0 ? threshold : DEFAULT_THRESHOLD;
    }

    /** Minimum time between two reported shakes in ms; 0 or below keeps the default. */
    public void setShakeInterval(int interval) {
        this.shakeInterval = interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    /** Starts listening; returns false when the device has no accelerometer. */
    public boolean start() {
        if (started) {
            return true;
        }
        if (sensorManager == null) {
            return false;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        started = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        return started;
    }

    public void stop() {
        if (started && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (acceleration < shakeThreshold) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShakeTime < shakeInterval) {
            return;
        }
        lastShakeTime = now;
        if (listener != null) {
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
