/*
 * Builds and reports one accuracy event for a given day by combining the step set stored for that
 * day, the raw sensor records around it and fresh readings from the SDK sources. analyse queries
 * the stored daily set and returns false when there is none. Otherwise it fills one shared
 * parameter map: first through addStepRecords, which runs only when "sensor" is among the day's
 * sources, then through addSdkSteps. It sends that map as the "step_accuracy_rate" event. The
 * helpers only add keys to the map, so their order changes nothing but which keys are present.
 */
package com.alibaba.health.pedometer.core.analyse;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.health.pedometer.core.datasource.Pedometer;
import com.alibaba.health.pedometer.core.datasource.PedometerAgent;
import com.alibaba.health.pedometer.core.datasource.agent.StepDataManager;
import com.alibaba.health.pedometer.core.datasource.agent.StepDataSet;
import com.alibaba.health.pedometer.core.datasource.feature.PermissionChecker;
import com.alibaba.health.pedometer.core.datasource.sensor.core.StepRecordStorage;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 准确率统计
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class AccuracyRateManager {
    /**
     * Shifts a date by whole calendar days in the default time zone and keeps the time of day;
     * Calendar rolls months and years, so an offset of -1 on 1 March gives the last day of
     * February.
     */
    private static Date offsetDate(Date data, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /**
     * 统计准确率
     *
     * @param day 对应的日期
     * @return <code>true</code> 表示进行了准确率分析；<code>false</code> 表示当天没有步数数据
     */
    public static boolean analyse(Date day) {

        StepDataSet todayStepDataSet = StepDataManager.get().query(day);
        if (todayStepDataSet == null)
            return false;

        //记录当时各个来源读到的步数
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("step_info", todayStepDataSet);

        final Set<String> stepSources = todayStepDataSet.getStepSources();
        // Sensor records are looked up only when the stored set lists "sensor" as a source, so
        // days without sensor data carry no record keys at all.
        if (stepSources.contains("sensor")) {
            addStepRecords(params, day);
        }

        addSdkSteps(params, day, stepSources);

        //上报操作行为
        UserTraceManager.onEvent("step_accuracy_rate", params, 0);
        return true;
    }

    /**
     * Adds the day's sensor record under "target_record". The neighbouring days' records are added
     * only when that target exists, and a missing neighbour simply leaves its key out.
     */
    private static void addStepRecords(Map<String, Object> params, Date day) {
        StepInfoRecord target = StepRecordStorage.get().getStepRecordByDate(day);
        if (target == null) {
            return;
        }
        params.put("target_record", target);
        Date previousDate = offsetDate(day, -1);
        StepInfoRecord previous = StepRecordStorage.get().getStepRecordByDate(previousDate);
        if (previous != null) {
            params.put("previous_record", previous);
        }
        Date nextDate = offsetDate(day, 1);
        StepInfoRecord next = StepRecordStorage.get().getStepRecordByDate(nextDate);
        if (next != null) {
            params.put("next_record", next);
        }
    }

    /**
     * Rereads the day's steps from each non-sensor pedometer that the stored set lists as a
     * source, and keys each count by data source in one JSON object. "total_sdk_step" is added
     * even when no source qualified, giving an empty object; it is skipped only when the agent
     * holds no pedometers.
     */
    private static void addSdkSteps(Map<String, Object> params, Date day, Set<String> stepSources) {
        List<Pedometer> pedometers = PedometerAgent.getInstance().getPedometers();
        if (pedometers == null || pedometers.isEmpty())
            return;

        JSONObject totalStep = new JSONObject();
        Environment environment = HealthProxy.get(Environment.class);
        for (int i = 0; i < pedometers.size(); i++) {
            final Pedometer pedometer = pedometers.get(i);
            if (stepSources.contains(pedometer.getDataSource())
                    && !TextUtils.equals(pedometer.getDataSource(), "sensor")) {
                final boolean hasPermission;
                if (pedometer instanceof PermissionChecker) {
                    // A permission check that throws counts as denied, so one failing SDK skips
                    // only itself and the report is still sent.
                    boolean value = false;
                    try {
                        value = ((PermissionChecker) pedometer).checkPermission(environment.getContext());
                    } catch (Throwable e) {
                    }
                    hasPermission = value;
                } else {
                    hasPermission = true;
                }
                if (!hasPermission) {
                    continue;
                }
                int step = pedometer.readStep(day);
                totalStep.put(pedometer.getDataSource(), step);
            }
        }
        params.put("total_sdk_step", totalStep);
    }
}
