/*
 * One sample taken per collection trigger: the trigger source, the step count and time, and
 * whether a pedometer callback arrived. It is serialized by fastjson under short keys and ordered
 * by time.
 */
package com.alibaba.health.pedometer.core.detector;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 单次触发采集的检测元数据
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", Level = "product", ExportJarName = "unknown")
public class DetectorMetaData implements Comparable<DetectorMetaData>{

    /**
     * 触发来源
     */
    @JSONField(name = "a")
    public String action;

    /**
     * 推送的记步数
     */
    @JSONField(name = "sc")
    public int stepCount;

    /**
     * 当次触发时间
     */
    @JSONField(name = "t")
    public long timeInMills;

    /**
     * 本次触发记步有无回调
     */
    @JSONField(name = "hc")
    public boolean pedometerHasCallback;

    public DetectorMetaData() {}

    /**
     * 对象转化为json串
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Used by the analyzer so the stored list holds its own object, separate from the one the
     * collector built; all four fields are copied.
     */
    public DetectorMetaData(DetectorMetaData metaData) {
        timeInMills = metaData.timeInMills;
        action = metaData.action;
        pedometerHasCallback = metaData.pedometerHasCallback;
        stepCount = metaData.stepCount;
    }


    @Override
    public int compareTo(@NonNull DetectorMetaData detectorMetaData) {
        // Orders ascending by timeInMills; the millisecond difference is cast to int, e.g. times
        // 1000 and 4000 give -3000, so the first sorts earlier.
        return (int) (this.timeInMills - detectorMetaData.timeInMills);
    }
}
