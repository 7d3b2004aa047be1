package com.alibaba.health.pedometer.core.proxy;

import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Lets the host keep a second copy of today's sensor step record (e.g. shared between its
 * processes or apps), so a base reading survives when the SDK's own storage is lost.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public interface SyncStepRecordProxy extends Proxy {

    void setBaseStepRecord(StepInfoRecord record);

    StepInfoRecord syncBaseStepRecord();
}
