package com.alibaba.health.pedometer.core.datasource.sensor.model;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * The sensor step state of one day (formatDate), kept as JSON per day: the first reading of the
 * day (baseStep), the latest (lastStep), a reading that jumped backwards (abnormalStep), the day
 * total (dailyCount) and, after a reboot reset the sensor, the steps counted before it
 * (dailyCountOffset) and when the reboot was noticed (shutdown, 0 = none).
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class StepInfoRecord {
    public String formatDate;
    public StepSensorEvent baseStep;
    public StepSensorEvent lastStep;
    public StepSensorEvent abnormalStep;
    public int dailyCount;
    public int dailyCountOffset;
    public long shutdown;

    public boolean hasShutdown() {
        return shutdown > 0;
    }

    /** Marks now as the moment a reboot of the device was noticed for this day. */
    public void updateShutdownStatus() {
        shutdown = System.currentTimeMillis();
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    public String print() {
        return "StepInfoRecord{formatDate=" + formatDate + ", baseStep=" + baseStep + ", lastStep=" + lastStep
                + ", abnormalStep=" + abnormalStep + ", dailyCount=" + dailyCount
                + ", dailyCountOffset=" + dailyCountOffset + ", shutdown=" + shutdown + "}";
    }
}
