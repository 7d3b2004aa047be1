/*
 * Holds today's detection record plus the two previous days' records and decides, per collected
 * sample, whether step counting is abnormal. initDetectionMetaData loads the records from
 * DetectionDataStorage once and prunes old entries. addMetaData appends a copied sample to today's
 * list, resetting it first if the date changed, and saves it. startAnalyze then judges the day by
 * the reported daily count or, when that is zero or less, by the four detection rules in order. An
 * abnormal verdict is saved and reported every time it is found, but a normal verdict only when it
 * clears an abnormal state.
 */
package com.alibaba.health.pedometer.core.detector;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.health.pedometer.core.detector.rule.AbstractDetectRule;
import com.alibaba.health.pedometer.core.detector.rule.DetectRule1;
import com.alibaba.health.pedometer.core.detector.rule.DetectRule2;
import com.alibaba.health.pedometer.core.detector.rule.DetectRule3;
import com.alibaba.health.pedometer.core.detector.rule.DetectRule4;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测器
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", Product = ":android-phone-wallet-pedometerCore", Level = "product", ExportJarName = "unknown")
public class PedometerDetectionAnalyzer {

    public static final String TAG = "DetectionAnalyzer";

    /**
     * Makes initDetectionMetaData load from storage only once per analyzer.
     */
    private boolean initialized;

    /**
     * Null until initDetectionMetaData runs, and addMetaData and startAnalyze do nothing until
     * then.
     */
    private DetectorData todayData;

    /**
     * Either previous-day record is null when nothing was stored for that day; the rules receive
     * them as they are.
     */
    private DetectorData yesterdayData;

    private DetectorData beforeYesterdayData;

    /**
     * 规则组
     */
    private List<AbstractDetectRule> rules;

    private DetectionDataStorage storage;

    /**
     * 创建今日的检测数据
     */
    private void createTodayData() {
        todayData = new DetectorData();
        todayData.formatDate = TimeHelper.getTodayByDate();
        // A synchronized list keeps adds from the detector thread consistent; records parsed from
        // JSON hold the list fastjson builds instead.
        todayData.metaDataList = Collections.synchronizedList(new ArrayList<DetectorMetaData>());
    }

    /**
     * 主要判断今日的检测数据是否跨天, 如果跨天要重置
     * @param kvData
     */
    private void resetIfNotToday(DetectorData kvData) {
        // Only the list, date, step count, flag and time are reset, in place on todayData, so the
        // same object and list instance are kept.
        String todayDate = TimeHelper.getTodayByDate();
        if (!TextUtils.equals(todayDate, kvData.formatDate)) {
            // 重置非今日数据
            todayData.metaDataList.clear();
            todayData.formatDate = todayDate;
            todayData.lastStepCount = 0;
            todayData.isAvailable = null;
            todayData.timeInMills = 0;
            // Crossing midnight also shifts which stored days count as yesterday and the day
            // before, so both are reread; a failure keeps the old values and is only logged.
            try {
                // 重新获取昨日及前日数据
                yesterdayData = JSON.parseObject(storage.getYesterdayDetectionData(), DetectorData.class);
                beforeYesterdayData = JSON.parseObject(storage.getBeforeYesterdayDetectionData(), DetectorData.class);
            } catch (Throwable e) {
                HealthLogger.e(TAG, "resetIfNotToday..e:" + e);
            }
        }
    }

    /**
     * 记录异常数据
     */
    private void recordAbnormal(String ruleName) {
        todayData.setDetectAbnormal();
        todayData.timeInMills = System.currentTimeMillis();
        // lastStepCount becomes the step count of the last sample in the list that had a callback,
        // or 0 if none did.
        todayData.lastStepCount = getAbnormalLastStepCount();
        storage.putTodayDetectionData(todayData.toString());
        // 上报异常埋点, 不进行元数据删除
        Map<String, Object> argMap = new HashMap<>();
        argMap.put("abnormal", todayData.toString());
        argMap.put("rule", ruleName);
        UserTraceManager.onEvent("pedometer_detection", argMap, 0);

    }

    /**
     * 获取异常状态最后一次的步数
     */
    public int getAbnormalLastStepCount() {
        // Scans from the end, so the last-added sample (the latest one once startAnalyze has
        // sorted) wins, e.g. callback samples of 100 then 250 steps return 250.
        for(int i = todayData.metaDataList.size() - 1; i >= 0; i--){
            DetectorMetaData metaData = todayData.metaDataList.get(i);
            if (metaData != null && metaData.pedometerHasCallback) {
                return metaData.stepCount;
            }
        }
        return 0;
    }

    /**
     * 记录正常数据
     */
    private void recordNormal() {
        // 如果数据处于正常状态无需重复更新
        if (! todayData.getDetectAbnormal()) {
            return;
        }
        // Reaching here means the flag was "0"; a null or "1" flag returned above without writing
        // or reporting.
        todayData.setDetectNormal();
        todayData.timeInMills = System.currentTimeMillis();
        storage.putTodayDetectionData(todayData.toString());
        // 上报恢复正常埋点
        Map<String, Object> argMap = new HashMap<>();
        argMap.put("correct", todayData.toString());
        UserTraceManager.onEvent("pedometer_detection", argMap, 0);
    }


    public PedometerDetectionAnalyzer() {
        // startAnalyze checks the rules in this order and stops at the first hit, so the order
        // sets priority.
        rules = new ArrayList<AbstractDetectRule>();
        rules.add(new DetectRule1());
        rules.add(new DetectRule2());
        rules.add(new DetectRule3());
        rules.add(new DetectRule4());
        storage = new DetectionDataStorage();
    }

    /**
     * 添加元数据, 准备进行分析
     * @param metaData 采集的元数据
     */
    public void addMetaData(DetectorMetaData metaData) {
        if (metaData == null) {
            return;
        }
        if (todayData == null || todayData.metaDataList == null) {
            return;
        }

        // Runs before each add so that a sample taken after midnight starts a fresh day instead of
        // joining the previous day's list.
        resetIfNotToday(todayData);

        // Copied so that later changes to the caller's object do not alter the stored list.
        DetectorMetaData newData = new DetectorMetaData(metaData);
        todayData.metaDataList.add(newData);
        // 数据添加完成后, 及时进行数据的存储
        storage.putTodayDetectionData(todayData.toString());
        HealthLogger.d(TAG, "addMetaData: " + metaData.toString());
    }

    /**
     * 初始化检测数据
     */
    public void initDetectionMetaData(){
        // This runs only once per analyzer. Later day changes are handled by resetIfNotToday, which
        // rereads only the previous days' data.
        if (initialized) {
            return;
        }
        try {
            // A stored record is reused, so samples gathered earlier today survive a restart; an
            // empty one gives a fresh record.
            String dataStr = storage.getTodayDetectionData();
            if (TextUtils.isEmpty(dataStr)) {
                createTodayData();
            } else {
                todayData = JSON.parseObject(dataStr, DetectorData.class);
                if (todayData == null) {
                    createTodayData();
                } else if( TextUtils.isEmpty(todayData.formatDate)) {
                    // 用于日期重置
                    todayData.formatDate = TimeHelper.getTodayByDate();
                }
            }
            HealthLogger.d(TAG, "initDetectionMetaData: " + todayData.toString());
            // 获取昨日数据
            yesterdayData = JSON.parseObject(storage.getYesterdayDetectionData(), DetectorData.class);
            // 获取前日数据
            beforeYesterdayData = JSON.parseObject(storage.getBeforeYesterdayDetectionData(), DetectorData.class);
        } catch (Throwable e) {
            Map<String, Object> argMap = new HashMap<>();
            argMap.put("error", e.toString());
            UserTraceManager.onEvent("pedometer_detection", argMap, 0);
            HealthLogger.e(TAG, "initDetectionMetaData..e:" + e);
            // A parse error can leave todayData null; a fresh record is made only then, so a today
            // record that loaded is kept even if the previous days failed.
            if (todayData == null) {
                createTodayData();
            }
        }
        try {
            // Pruning runs even after a load failure, and its own errors are only logged, so
            // initialized is still set.
            storage.clearHistoryDetectData();
        } catch (Throwable e) {
            HealthLogger.e(TAG, "clearHistoryDetectData..e:" + e);
        }
        initialized = true;
    }

    /**
     * 检测记步是否异常
     * @return true | false
     */
    public boolean isPedometerAbnormal() {
        // False before initialization, and false for a null or "1" flag.
        return todayData == null ? false : todayData.getDetectAbnormal();
    }

    /**
     * 主逻辑, 启动检测
     */
    public void startAnalyze(final int dailyCount) {
        // Without at least one sample today there is nothing to judge, so the stored verdict stays
        // as it is.
        if (todayData == null || todayData.metaDataList == null || todayData.metaDataList.isEmpty()) {
            HealthLogger.d(TAG, "startAnalyze data is empty");
            return;
        }
        // dailyCount decides first: above 100,000 (e.g. 100,001) is recorded as abnormal under the
        // rule name "100000"; any positive count up to that, e.g. 5,000, clears an abnormal state;
        // zero or less falls through to the rules.
        try {
            // 优先根据dailyCount判断
            if (dailyCount > 100 * 1000) {
                // 步数过大, 记录异常
                recordAbnormal("100000");
                HealthLogger.d(TAG, "startAnalyze hit rule0:" + dailyCount);
                return;
            }
            if (dailyCount > 0) {
                // 有步数, 记录正常
                recordNormal();
                return;
            }
            // Rules see all three days' samples sorted by time; the two previous days are sorted
            // only when their records and lists are present.
            Collections.sort(todayData.metaDataList);
            if (yesterdayData != null && yesterdayData.metaDataList != null) {
                Collections.sort(yesterdayData.metaDataList);
            }
            if (beforeYesterdayData != null && beforeYesterdayData.metaDataList != null) {
                Collections.sort(beforeYesterdayData.metaDataList);
            }
            // hit stays null when every rule is null or disabled, and then no verdict is recorded;
            // "false" means at least one rule ran and none matched.
            String hit = null;
            for (AbstractDetectRule rule : rules) {
                if (rule == null || !rule.enabled()) {
                    continue;
                }
                if (rule.ruleHit(todayData, yesterdayData, beforeYesterdayData)) {
                    // 命中规则, 记录异常
                    recordAbnormal(rule.getRuleName());
                    HealthLogger.d(TAG, "startAnalyze hit rule:" + rule.getRuleName());
                    hit = "true";
                    break;
                } else {
                    hit = "false";
                }
            }
            if ("false".equals(hit)) {
                recordNormal();
            }
        } catch (Throwable e) {
            // Any failure in a rule or while recording is reported as an event with the error text
            // and logged.
            Map<String, Object> argMap = new HashMap<>();
            argMap.put("error", e.toString());
            UserTraceManager.onEvent("pedometer_detection", argMap, 0);
            HealthLogger.e(TAG, "startAnalyze..e:" + e);
        }
    }
}
