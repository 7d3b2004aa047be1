package com.alibaba.health.pedometer.core.datasource.sensor.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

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
    /** How the base reading was chosen (BaseStepStrategyImpl.STRATEGY_*). */
    public int baseStepStrategy;
    /** The day total as last stored; set each time the record is written. */
    public int finalDailyCount;

    public boolean hasShutdown() {
        return shutdown > 0;
    }

    /** Marks now as the moment a reboot of the device was noticed for this day. */
    public void updateShutdownStatus() {
        shutdown = System.currentTimeMillis();
    }

    /** The record's day (formatDate, yyyyMMdd) as a Date; null when it has none. */
    @JSONField(serialize = false)
    public Date getDate() {
        return formatDate == null ? null : TimeHelper.parseDate(formatDate);
    }

    /** Fields as a map for user-trace events. */
    public Map<String, Object> transfer() {
        Map<String, Object> map = new HashMap<>(10);
        map.put("formatDate", formatDate);
        map.put("baseStep", baseStep == null ? null : baseStep.transfer());
        map.put("lastStep", lastStep == null ? null : lastStep.transfer());
        map.put("abnormalStep", abnormalStep == null ? null : abnormalStep.transfer());
        map.put("dailyCount", dailyCount);
        map.put("dailyCountOffset", dailyCountOffset);
        map.put("shutdown", shutdown);
        map.put("baseStepStrategy", baseStepStrategy);
        return map;
    }

    public String toJsonString() {
        finalDailyCount = dailyCount;
        return JSON.toJSONString(this);
    }

    public String print() {
        return "StepInfoRecord{formatDate=" + formatDate + ", baseStep=" + baseStep + ", lastStep=" + lastStep
                + ", abnormalStep=" + abnormalStep + ", dailyCount=" + dailyCount
                + ", dailyCountOffset=" + dailyCountOffset + ", shutdown=" + shutdown + "}";
    }
}
