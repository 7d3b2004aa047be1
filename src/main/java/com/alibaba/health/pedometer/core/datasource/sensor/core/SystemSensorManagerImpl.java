/*
 * Wraps Android's SensorManager for the hardware step counter. findStepSensor locates the sensor
 * after checking the step-counter system feature and the default TYPE_STEP_COUNTER sensor, then
 * caches the resulting StepSensor; getSensor and registerListener both rely on it. isSupport
 * answers by registering and at once unregistering a DefaultStepSensorListener, and caches the
 * outcome. Registering and unregistering are synchronized on the instance.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.health.pedometer.core.datasource.sensor.StepSensor;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.util.PedometerUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public class SystemSensorManagerImpl implements SystemSensorManager {

    private static final String TAG = "SystemSensorManagerImpl";

    private Context context;

    private StepSensor stepSensor;

    /**
     * Empty until the first isSupport call, then "true" or "false". Storing a string lets
     * TextUtils.isEmpty mark the not-yet-tested state.
     */
    private String supportResult;

    @Override
    public StepSensor getSensor() {
        return findStepSensor();
    }

    @Override
    public boolean isSupport(Context context) {
        // A failed probe caches "false" too, so later calls never register again to retry.
        if (TextUtils.isEmpty(supportResult)){
            //通过注册一次测试监听器判断是否支持计步传感器，结果会被缓存
            DefaultStepSensorListener testListener = new DefaultStepSensorListener();
            boolean result = registerListener(testListener, SensorManager.SENSOR_DELAY_NORMAL);
            unregisterListener(testListener);
            supportResult = String.valueOf(result);
        }
        return TextUtils.equals("true",supportResult);
    }

    public SystemSensorManagerImpl(Context context){
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void flush(SensorEventListener listener) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // The listener given to flush here is a new SensorEventListener2 that only logs its
        // callbacks.
        sensorManager.flush(new SensorEventListener2() {
            @Override
            public void onFlushCompleted(Sensor sensor) {
                HealthLogger.d(TAG,"onFlushCompleted" + sensor.toString());
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                HealthLogger.d(TAG,"onFlushCompleted" + event.toString());
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        });

    }


    private StepSensor findStepSensor(){

        // Only a found sensor is cached. A null result is not, so on a device without a step
        // counter every call repeats the checks below.
        if (stepSensor != null){
            return stepSensor;
        }

        // Without the step-counter system feature, the method returns null before querying
        // SensorManager.
        if (!context.getPackageManager().hasSystemFeature("android.hardware.sensor.stepcounter")){
            return null;
        }

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager == null) {
            return null;
        }

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            return null;
        }
        // StepSensor is built from the manager only after the default step counter has been
        // confirmed to exist.
        stepSensor = StepSensor.getStepSensor(sensorManager);
        return stepSensor;

    }

    @Override
    public synchronized boolean registerListener(SensorEventListener listener, int sensorDelay) {

        // TYPE_STEP_COUNTER arrived in API 19, KitKat. Earlier versions report false without
        // touching SensorManager, which also makes isSupport answer false there.
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.KITKAT){
            return false;
        }


        StepSensor stepSensor = findStepSensor();
        if (stepSensor == null || stepSensor.getInnerSensor() == null){
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null){
            return false;
        }

        Environment environment = HealthProxy.get(Environment.class);
        boolean result = false;
        // When the handler option is on and Environment supplies a Handler, callbacks run on that
        // Handler's thread. flush then asks for any batched events to be delivered at once.
        // Otherwise registration uses no Handler, and Android delivers the callbacks on the main
        // thread.
        if (PedometerUtils.enableSensorHandler() && environment.getHandler() != null){
            //使用 Environment 提供的 Handler 接收事件
            result = sensorManager.registerListener(listener,stepSensor.getInnerSensor(),sensorDelay,environment.getHandler());
            sensorManager.flush(listener);
        }else{
            result = sensorManager.registerListener(listener,stepSensor.getInnerSensor(),sensorDelay);
        }
        HealthLogger.d(TAG,"version：" + version + ",registerListener:" + result);
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public synchronized void unregisterListener(SensorEventListener listener) {

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // This overload detaches the listener from every sensor it is registered on, not only the
        // step counter.
        sensorManager.unregisterListener(listener);
    }
}
