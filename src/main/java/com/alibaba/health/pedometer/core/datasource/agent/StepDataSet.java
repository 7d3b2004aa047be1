/*
 * Per-day step record persisted as JSON by StepDataManager. It holds per-source counts, the chosen
 * daily total, that total's source and the last update time. The one-letter JSONField names keep
 * stored keys short, and the derived getters are excluded from serialization so they add no keys.
 */
package com.alibaba.health.pedometer.core.datasource.agent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * 每日存储的数据集合
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class StepDataSet {

    @JSONField(name = "d")
    public String formatDate;

    /**
     * 当前数据来源
     */
    @JSONField(name = "s")
    public String mSource;

    /**
     * 最近一次更新的时间
     */
    @JSONField(name = "t")
    public long timeInMills;

    /**
     * 各数据源的计步信息 数据源 -> 步数
     */
    @JSONField(name = "c")
    public JSONObject mStepInfo;

    /**
     * 当日总计步
     */
    @JSONField(name = "dc")
    public int mCount;

    /**
     * Cache for getDate, filled from formatDate on first use.
     */
    private Date parsedDate;

    /**
     * Records must come from here or from JSON that contains "c"; without mStepInfo, update only
     * refreshes the timestamp.
     */
    public static StepDataSet create() {
        StepDataSet instance = new StepDataSet();
        instance.mStepInfo = new JSONObject();
        instance.formatDate = TimeHelper.getTodayByDate();
        return instance;
    }

    public int getDailyCount() {
        return mCount;
    }

    @JSONField(serialize = false)
    public Date getDate() {

        if (parsedDate == null) {
            parsedDate = TimeHelper.parseDate(formatDate);
        }
        return parsedDate;
    }

    @JSONField(serialize = false)
    public String getSource() {
        return mSource;
    }

    @JSONField(serialize = false)
    public Set<String> getStepSources() {
        if (mStepInfo == null) {
            return null;
        }
        return mStepInfo.keySet();
    }

    /**
     * Returns the step count for one source, or 0 when the map or that source is absent.
     */
    public int query(String param) {
        if (mStepInfo == null) {
            return 0;
        }
        Object count = mStepInfo.get(param);
        if (count == null) {
            return 0;
        }
        return (Integer)count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"source\":").append(mSource).append(",");
        builder.append("\"step_info\":").append(mStepInfo).append(",");
        builder.append("\"timeInMills\":").append(timeInMills);
        builder.append("}");
        return builder.toString();
    }

    public void update(String dataSource, Map<String, Object> stepInfo, int count) {
        // The timestamp is refreshed even when the call then returns without merging anything.
        timeInMills = System.currentTimeMillis();
        if (stepInfo == null || stepInfo.isEmpty()) {
            return;
        }
        if (mStepInfo == null) {
            return;
        }
        // Incoming entries overwrite sources with the same name and leave other sources untouched.
        for (String key : stepInfo.keySet()) {
            mStepInfo.put(key, stepInfo.get(key));
        }
        // 是否比较步数由后台配置控制
        if (ConfigService.getBoolean("step_disabled_step_compare", true)) {
            mCount = count;
            mSource = dataSource;
            return;
        }
        // 只保留较大的步数
        if (mCount < count) {
            mCount = count;
            mSource = dataSource;
        }
    }
}
