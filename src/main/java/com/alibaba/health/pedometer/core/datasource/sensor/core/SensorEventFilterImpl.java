/*
 * Classifies a new step counter event against the previous one as NORMAL, SALTUS or EXCEPTION,
 * testing in a fixed order. A backwards timestamp, a current event before the last boot, or a boot
 * between the two events gives EXCEPTION. An equal count is NORMAL and a falling count is SALTUS.
 * A rise below PedometerUtils.minSensorIncrease is NORMAL. A larger rise is SALTUS only when its
 * steps per second exceed PedometerUtils.maxStepFrequency.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import androidx.annotation.NonNull;

import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alibaba.health.pedometer.core.util.PedometerUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public class SensorEventFilterImpl implements SensorEventFilter {

    /**
     * Multiplying a nanosecond value by this gives milliseconds: 2,000,000 ns times 1e-6 is 2 ms.
     */
    public static final float NANO_SECOND_2_MILLS_SECOND = 1e-6f;
    private static final String TAG = "SensorEventFilterImpl";

    /**
     * True only when the boot time lies strictly between the two event times. The values are
     * compared directly, so event times and DeviceUtils.getLastBootTime must share one time base.
     */
    private static boolean hasRebootedBetween(long lastEventTimeInMills,long currentEventTimeInMills){
        long lastDeviceBootTimeInMills = DeviceUtils.getLastBootTime();
        return lastEventTimeInMills < lastDeviceBootTimeInMills && currentEventTimeInMills > lastDeviceBootTimeInMills;
    }

    @Override
    public SensorEventType filterSenorEvent(@NonNull  StepSensorEvent lastEvent,@NonNull  StepSensorEvent currentEvent) {
        HealthLogger.d(TAG,"last event: " + lastEvent.print() + "; current Event:" +currentEvent.print());
        if (lastEvent.timeInMillis > currentEvent.timeInMillis){
            //当前事件时间戳小于上一次事件的时间戳，异常事件
            HealthLogger.d(TAG,"the currentEvent timeInMillis has happend before lastEvent");
            return SensorEventType.EXCEPTION;
        }

        long deviceBootTimestamp = DeviceUtils.getLastBootTime();

        if (deviceBootTimestamp > currentEvent.timeInMillis){
            //当前事件时间戳小于上次重启时间，异常事件
            HealthLogger.d(TAG,"currentEvent timeInMillis has happend before reboot");
            return SensorEventType.EXCEPTION;
        }

        // Current events before the boot have already returned, so this fires only when the last
        // event predates the boot and the current one follows it.
        if (hasRebootedBetween(lastEvent.timeInMillis,currentEvent.timeInMillis)){
            //和上次事件之间经历过重启,计步器会复位
            HealthLogger.d(TAG,"has rebooted between sensor events");
            return SensorEventType.EXCEPTION;
        }

        int currentCount = currentEvent.count;
        int lastCount = lastEvent.count;
        if (lastCount == currentCount){
            //和上次步数一样，正常事件
            HealthLogger.d(TAG,"the same sensor event.update time");
            return SensorEventType.NORMAL;
        }

        if (currentCount < lastCount){
            //步数比上次减少，跳变事件
            HealthLogger.d(TAG,"lastEvent count less than currentEvent count");
            return SensorEventType.SALTUS;
        }else{
            // An increase below the configured minimum is accepted without a rate check, so a
            // small rise is never judged by its frequency.
            if ((currentCount - lastCount) < PedometerUtils.minSensorIncrease()){
                //步数增量小于最小阈值，正常事件
                HealthLogger.d(TAG,"the sensor is normal");
                return SensorEventType.NORMAL;
            }

            // Both divisions are integer. The interval is truncated to whole seconds, at least one:
            // 120 steps over 2500 ms gives 120 / 2 = 60 steps per second.
            if ((currentEvent.count - lastEvent.count) / Math.max(1L, (currentEvent.timeInMillis - lastEvent.timeInMillis)/1000) > PedometerUtils.maxStepFrequency()){
                //每秒步数超过最大步频，跳变事件
                HealthLogger.d(TAG,"the sensor has frequency");
                return SensorEventType.SALTUS;
            }
        }
        HealthLogger.d(TAG,"the sensor is normal");
        return SensorEventType.NORMAL;
    }
}
