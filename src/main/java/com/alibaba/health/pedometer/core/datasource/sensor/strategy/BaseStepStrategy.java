package com.alibaba.health.pedometer.core.datasource.sensor.strategy;

import android.content.Context;

import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Decides the base reading of a new day's record (today's steps = latest reading - base) and
 * notes in record.baseStepStrategy how it was chosen.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface BaseStepStrategy {

    void correctBaseStepEvent(Context context, StepInfoRecord record);
}
