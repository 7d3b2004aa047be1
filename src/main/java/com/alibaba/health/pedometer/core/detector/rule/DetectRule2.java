/*
 * Flags the current data as abnormal when the last two stored daily records look frozen. That
 * means yesterday's and the day before's baseStep counts match and both finalDailyCount values are
 * zero. Only then is the newest metadata entry, or the nearest older one with a callback, compared
 * with yesterday's base count.
 */
package com.alibaba.health.pedometer.core.detector.rule;

import com.alibaba.health.pedometer.core.datasource.sensor.core.StepRecordStorage;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alibaba.health.pedometer.core.detector.DetectorData;
import com.alibaba.health.pedometer.core.detector.DetectorMetaData;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class DetectRule2 extends AbstractDetectRule {

    @Override
    public String getRuleName() {
        return RULE_NAMES[1];
    }

    @Override
    public boolean ruleHit(DetectorData curDetectorData, DetectorData oneHour, DetectorData fiveHour) {
//        1. 昨日基数步数与上上天相等，且步数等于0
//        2. 与历史的步数相等

        StepInfoRecord yesterdayStepInfo = StepRecordStorage.get().getStepRecordByDate(-1);
        StepInfoRecord beforeYesterdayStepInfo = StepRecordStorage.get().getStepRecordByDate(-2);

        // Both records and their baseStep must exist, or there is no hit. Example: base counts of
        // 12000 and 12000 with finalDailyCount of 0 and 0 pass. A finalDailyCount pair of 0 and
        // 150 does not.
        if (yesterdayStepInfo != null && yesterdayStepInfo.baseStep != null && beforeYesterdayStepInfo != null && beforeYesterdayStepInfo.baseStep != null) {

            if (yesterdayStepInfo.baseStep.count == beforeYesterdayStepInfo.baseStep.count
                    && yesterdayStepInfo.finalDailyCount == beforeYesterdayStepInfo.finalDailyCount
                    && yesterdayStepInfo.finalDailyCount == 0) {

                // curDetectorData is dereferenced here without a null check, so callers must pass
                // a non-null snapshot. The other two arguments are not used.
                List<DetectorMetaData> list = curDetectorData.metaDataList;
                if (list != null && !list.isEmpty()) {
                    int size = list.size();
                    DetectorMetaData last = list.get(size - 1);
                    // When the newest entry has no callback, the nearest older entry with a
                    // callback decides by equality with yesterday's base count. If no entry has a
                    // callback, the data is treated as abnormal.
                    if (!last.pedometerHasCallback) {
                        if (size < 2) {
                            return false;
                        }
                        for (int i = size - 2; i >= 0; i--) {
                            DetectorMetaData metaData = list.get(i);
                            if (metaData == null) {
                                continue;
                            }
                            if (metaData.pedometerHasCallback) {
                                if (metaData.stepCount == yesterdayStepInfo.baseStep.count) {
                                    HealthLogger.d("DetectionAnalyzer", "rule2..equals history");
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        HealthLogger.d("DetectionAnalyzer", "rule2..no callback");
                        return true;
                    }else{
                        // A callback on the newest entry is a hit only when its count equals
                        // yesterday's base, for example 12000 against 12000. Any other count falls
                        // through to false.
                        if (last.stepCount == yesterdayStepInfo.baseStep.count) {
                            HealthLogger.d("DetectionAnalyzer", "rule2..equals");
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
}
