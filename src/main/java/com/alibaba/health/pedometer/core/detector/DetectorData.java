/*
 * One day's detection record, serialized to and from JSON by fastjson under short field names.
 * toString produces the string that DetectionDataStorage saves, and the abnormal flag is held as
 * the string "0" or "1".
 */
package com.alibaba.health.pedometer.core.detector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

/**
 * 某一天的记步检测数据, 以json形式存储
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", Level = "product", ExportJarName = "unknown")
public class DetectorData {

    /**
     * 当天记步数据是否正常, "0"为异常, "1"为正常
     */
    @JSONField(name = "ia")
    public String isAvailable;

    /**
     * 最后一次推送的记步数
     */
    @JSONField(name = "lsc")
    public int lastStepCount;

    /**
     * 格式化日期, 当日日期变更时, 进行数据重置
     */
    @JSONField(name = "fd")
    public String formatDate;

    /**
     * 上次更新数据时间
     */
    @JSONField(name = "t")
    public long timeInMills;

    /**
     * 检测元数据集合
     */
    @JSONField(name = "md")
    public List<DetectorMetaData> metaDataList;

    /**
     * 对象转化为json串
     */
    @Override
    public String toString() {
        // The JSONField names (ia, lsc, fd, t, md) are the stored keys, so renaming them stops
        // records already saved from loading.
        return JSON.toJSONString(this);
    }

    /**
     * 判断当前检测状态是否异常
     */
    public boolean getDetectAbnormal(){
        // A null flag or any value other than "0" reads as not abnormal, so a record that was
        // never marked counts as normal.
        return "0".equals(isAvailable);
    }

    /**
     * 设置检测状态异常
     */
    public void setDetectAbnormal() {
        isAvailable = "0";
    }

    /**
     * 设置检测状态正常
     */
    public void setDetectNormal() {
        isAvailable = "1";
    }
}
