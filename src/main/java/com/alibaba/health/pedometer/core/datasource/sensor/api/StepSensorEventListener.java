/*
 * Checks raw Android sensor callbacks before subclasses see them. onSensorChanged drops events
 * with no sensor, no values, a negative count or timestamp, a type other than the step counter, or
 * a count above twenty million. It converts each remaining event with StepSensorEvent.convert and
 * passes it to onStepEventChanged. Any throwable from the conversion or from the subclass handler
 * is logged, so it never reaches the sensor framework.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.api;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.alibaba.health.pedometer.core.datasource.feature.OnStepEventChangedListener;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * @see android.hardware.SensorEventListener
 * Drops invalid step counter events and forwards the rest as StepSensorEvent.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public abstract class StepSensorEventListener implements SensorEventListener , OnStepEventChangedListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }
        // The step counter reports its running total in values[0]. The length check stops that
        // index access from throwing on an empty array.
        if (event.values.length == 0 || event.values[0] < 0) {
            return;
        }
        if (event.timestamp < 0) {
            return;
        }
        int sensorType = event.sensor.getType();
        if (sensorType != Sensor.TYPE_STEP_COUNTER){
            return;
        }
        // Counts above this ceiling are logged and dropped, so a reading of 25,000,000 never
        // reaches onStepEventChanged.
        if (event.values[0] > 20000000){
            HealthLogger.d("StepSensorEventListener","onSensorChanged not a real value: " + event.values[0]);
            return;
        }
        try{
            StepSensorEvent stepEvent =  StepSensorEvent.convert(event);
            onStepEventChanged(stepEvent);
        }catch (Throwable e){
            HealthLogger.e("StepSensorEventListener","stepSensorEventListener error",e);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //do nothing
    }
}
