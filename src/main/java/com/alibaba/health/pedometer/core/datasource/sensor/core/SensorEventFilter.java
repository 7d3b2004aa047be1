package com.alibaba.health.pedometer.core.datasource.sensor.core;

import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Classifies a new step-counter reading against the previous one (normal, jump, reset...).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface SensorEventFilter {

    SensorEventType filterSenorEvent(StepSensorEvent lastEvent, StepSensorEvent currentEvent);
}
