/*
 * Flags today's count as abnormal when it equals yesterday's final count, read from the lastStep
 * of the stored record for the previous day. While the one-hour-old snapshot is not marked
 * abnormal, the newest entry must be a js_api call at or after the getTodayTime_18 cutoff. In that
 * case only data more than an hour newer than an older entry is compared. Once that snapshot is
 * abnormal, the newest callback value is compared directly. Every decision is an equality check
 * against the single value from yesterday.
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
public class DetectRule3 extends AbstractDetectRule {

    @Override
    public String getRuleName() {
        return RULE_NAMES[2];
    }

    @Override
    public boolean ruleHit(DetectorData curDetectorData, DetectorData oneHour, DetectorData fiveHour) {
        // 1. 计算过程中发现当天的步数大小与昨天的步数大小一样
        // 2. 刷新时间在18:00以后
        // 3. 与一个小时之前的数据相差大于一个小时
        if (curDetectorData == null || oneHour == null) {
            // Both the current and the one-hour snapshots are required; the five-hour snapshot is
            // not used.
            return false;
        }

        List<DetectorMetaData> list = curDetectorData.metaDataList;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            DetectorMetaData last = list.get(size - 1);
            if (last == null) {
                return false;
            }

            StepInfoRecord yesterdayStepInfo = StepRecordStorage.get().getStepRecordByDate(-1);
            if (yesterdayStepInfo != null && yesterdayStepInfo.lastStep != null) {

                // Example: with yesterday's lastStep at 8000, a newest callback of 8000 is a hit
                // and 8010 is not.
                int last_step = yesterdayStepInfo.lastStep.count;
                // The abnormal flag checked here belongs to oneHour, not to the current snapshot.
                if (!oneHour.getDetectAbnormal()) {
                    if (!"js_api".equals(last.action)) {
                        return false;
                    }
                    // 1. js-api 回拉时间大于18:00
                    if (last.timeInMills < getTodayTime_18()) {
                        return false;
                    }

                    if(size < 2){
                        return false;
                    }

                    // Only the oldest non-null entry that is more than an hour (3600000 ms) older
                    // than the newest one matters, because every branch under the gap test
                    // returns. If no entry is that old, the loop ends and the method returns
                    // false.
                    for (int i = 0; i < size - 1; i++) {
                        DetectorMetaData metaData = list.get(i);
                        if (metaData == null) {
                            continue;
                        }

                        // 2. 相差一个小时
                        if (last.timeInMills - metaData.timeInMills > 3600000L) {

                            // A callback on the newest entry decides at once, by equality with
                            // yesterday's count.
                            if (last.pedometerHasCallback) {
                                if (last.stepCount == last_step) {
                                    HealthLogger.d("DetectionAnalyzer", "ruleHit: today abnormal step equals");
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                String hit = null;
                                // Scans from the newest intermediate entry down to metaData. It
                                // looks for entries after the getTodayTime_18 cutoff that are more
                                // than an hour after metaData. The newest such entry with a
                                // callback decides; entries without callbacks only set hit.
                                // metaData itself never qualifies, because its gap to itself is
                                // zero.
                                for (int j = size - 2; j >= i; j--) {
                                    DetectorMetaData callback = list.get(j);
                                    if (callback == null) {
                                        continue;
                                    }

                                    // 回调时间18:00之后
                                    if (callback.timeInMills > getTodayTime_18()) {
                                        // 2. 相差一个小时
                                        if (callback.timeInMills - metaData.timeInMills > 3600000L) {

                                            if (callback.pedometerHasCallback) {
                                                if (callback.stepCount == last_step) {
                                                    HealthLogger.d("DetectionAnalyzer", "ruleHit: today abnormal history");
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            } else {
                                                hit = "true";
                                            }
                                        }
                                    }
                                }
                                if ("true".equals(hit)) {
                                    HealthLogger.d("DetectionAnalyzer", "ruleHit: today abnormal....no callback");
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                } else {
                    // 发生过异常 与历史数据进行比较
                    // 有回拉返回 比较 无回拉 比较历史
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
                                if (metaData.stepCount == last_step) {
                                    HealthLogger.d("DetectionAnalyzer", "ruleHit: yesterday abnormal");
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        HealthLogger.d("DetectionAnalyzer", "ruleHit: yesterday abnormal..no callback");
                        return true;
                    } else {
                        // Otherwise only an exact match with yesterday's count is a hit; a
                        // mismatch falls through to false.
                        if (last_step == last.stepCount) {
                            HealthLogger.d("DetectionAnalyzer", "ruleHit3: abnormal");
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        return false;
    }
}
