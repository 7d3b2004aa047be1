package com.alibaba.health.pedometer.core.datasource.sensor.strategy;

import android.content.Context;

import com.alibaba.health.pedometer.core.datasource.sensor.core.StepRecordStorage;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.util.DeviceUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Base of a new day's record, judged against yesterday's record:
 * <ul>
 * <li>{@link #STRATEGY_NO_HISTORY}: no record of yesterday, the first reading is the base;</li>
 * <li>{@link #STRATEGY_SENSOR_RESET}: the sensor total fell below yesterday's last reading without
 * a reboot (sensor reset), so the base is 0;</li>
 * <li>{@link #STRATEGY_CONTINUOUS}: the sensor ran on since yesterday's last reading, the first
 * reading of today is the base;</li>
 * <li>{@link #STRATEGY_REBOOTED}: the phone rebooted since yesterday's last reading, the first
 * reading (counted from boot) is the base.</li>
 * </ul>
 * With the last two, the steps between yesterday's last reading and today's base can be credited
 * to yesterday (SensorPedometer.readStep for yesterday).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class BaseStepStrategyImpl implements BaseStepStrategy {

    public static final int STRATEGY_NO_HISTORY = 1;
    public static final int STRATEGY_SENSOR_RESET = 2;
    public static final int STRATEGY_CONTINUOUS = 4;
    public static final int STRATEGY_REBOOTED = 7;

    @Override
    public void correctBaseStepEvent(Context context, StepInfoRecord record) {
        if (record == null || record.baseStep == null) {
            return;
        }
        StepInfoRecord yesterday = StepRecordStorage.get().getStepRecordByDate(-1);
        if (yesterday == null || yesterday.lastStep == null) {
            record.baseStepStrategy = STRATEGY_NO_HISTORY;
        } else if (DeviceUtils.getLastBootTime() >= yesterday.lastStep.receiveTimeMillis) {
            record.baseStepStrategy = STRATEGY_REBOOTED;
        } else if (record.baseStep.count < yesterday.lastStep.count) {
            record.baseStepStrategy = STRATEGY_SENSOR_RESET;
            record.baseStep.count = 0;
        } else {
            record.baseStepStrategy = STRATEGY_CONTINUOUS;
        }
        HealthLogger.d("BaseStepStrategy", "base step strategy:" + record.baseStepStrategy + ",base:" + record.baseStep.count);
    }
}
