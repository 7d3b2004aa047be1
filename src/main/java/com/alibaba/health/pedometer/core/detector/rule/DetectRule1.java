/*
 * Flags a day's step data as abnormal when a newer reading repeats an older step count. When the
 * current snapshot is not yet marked abnormal, the newest entry must be a js_api call at or after
 * the getTodayTime_10 cutoff. It is then compared with the oldest js_api entry, and with the
 * callback entries recorded between the two. Once the snapshot is marked abnormal, the rule only
 * checks whether entries newer than the snapshot's own time still report its lastStepCount. Each
 * path returns as soon as one step comparison decides.
 */
package com.alibaba.health.pedometer.core.detector.rule;

import com.alibaba.health.pedometer.core.detector.DetectorData;
import com.alibaba.health.pedometer.core.detector.DetectorMetaData;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class DetectRule1 extends AbstractDetectRule {

    @Override
    public String getRuleName() {
        return RULE_NAMES[0];
    }

    @Override
    public boolean ruleHit(DetectorData curDetectorData, DetectorData oneHour, DetectorData fiveHour) {
        // 1. 当天的数据是正常的
        // 2. 10:00 后的js-api 回拉或刷新
        // 3. 刷新时间与上一次jsapi相差间隔时间之上
        // 4. 比较两个js-api的步数, 大于相等小于都按照逻辑处理
        if (curDetectorData == null) {
            return false;
        }

        // The last element is taken as the newest entry, and the nested scans walk toward lower
        // indexes to reach older data.
        List<DetectorMetaData> list = curDetectorData.metaDataList;
        if (list != null && !list.isEmpty()) {

            int size = list.size();

            DetectorMetaData last = list.get(size - 1);
            if (last == null) {
                return false;
            }

            // Not yet abnormal. Only the oldest non-null js_api entry before the newest one is
            // examined, because the break after its branch ends the search and the method then
            // falls through to false.
            if (!curDetectorData.getDetectAbnormal()) {
                if (!"js_api".equals(last.action)) {
                    // 不是js-api 返回false
                    return false;
                }

                if (last.timeInMills < getTodayTime_10()) {
                    // 未到十点 返回false
                    return false;
                }

                for (int i = 0; i < size - 1; i++) {
                    DetectorMetaData metaData = list.get(i);
                    if (metaData == null) {
                        continue;
                    }

                    if ("js_api".equals(metaData.action)) {
                        // If this js_api entry is closer to the newest one than the
                        // getBetweenInterval-based threshold, the check ends with no hit.
                        if(last.timeInMills - metaData.timeInMills < getBetweenInterval() * 3600000L){
                            return false;
                        }
                        
                        // The newest call got no pedometer callback, so the entries recorded
                        // between the two js_api calls stand in for it.
                        if (!last.pedometerHasCallback) {


                            String hit = null;
                            // Walks from the newest intermediate entry down to just after
                            // metaData, and stops at the first entry that is too close to
                            // metaData. hit is overwritten on each pass, so it ends as "true" only
                            // if the last entry examined had no callback.
                            for (int j = size - 2; j > i; j--) {
                                DetectorMetaData callback = list.get(j);
                                if (callback == null) {
                                    continue;
                                }

                                // 1. 相差间隔时间
                                if(callback.timeInMills - metaData.timeInMills < getBetweenInterval() * 3600000L){
                                    break;
                                }

                                if (callback.pedometerHasCallback) {
                                    if (metaData.pedometerHasCallback) {
                                        // Example: metaData at 3000 steps and callback at 3000 is
                                        // a hit. A callback at 3500 means steps grew, so there is
                                        // no hit. A callback at 2800 sets hit to "false" and
                                        // scanning continues.
                                        if (callback.stepCount == metaData.stepCount) {
                                            HealthLogger.d("DetectionAnalyzer", "rule1..hit3...");
                                            return true;
                                        } else if(callback.stepCount > metaData.stepCount){
                                            return false;
                                        }
                                    } else {
                                        // metaData had no callback, so the nearest older entry
                                        // that has one supplies the baseline. A baseline larger
                                        // than the callback count sends the search further back.
                                        for (int step1 = i - 1; step1 >= 0; step1--) {
                                            DetectorMetaData callback2 = list.get(step1);
                                            if (callback2 == null) {
                                                continue;
                                            }
                                            if (callback2.pedometerHasCallback) {
                                                if (callback.stepCount == callback2.stepCount) {
                                                    HealthLogger.d("DetectionAnalyzer", "rule1..get abnormal.");
                                                    return true;
                                                } else if(callback.stepCount > callback2.stepCount){
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                    hit = "false";
                                } else {
                                    hit = "true";
                                }
                            }

                            if ("true".equals(hit)) {
                                HealthLogger.d("DetectionAnalyzer", "rule1..both no callback hit abnormal.");
                                return true;
                            }
                        } else {
                            // Both entries have callbacks, so only equal counts are a hit. Any
                            // difference falls through to the break and ends in false.
                            if (metaData.pedometerHasCallback) {
                                if (last.stepCount == metaData.stepCount) {
                                    HealthLogger.d("DetectionAnalyzer", "rule1..hit...");
                                    return true;
                                }
                            } else {
                                // Same backward baseline search, using the newest entry's own
                                // count. With last at 4200, an older callback at 4200 is a hit,
                                // 4500 keeps looking, and 4000 gives no hit.
                                for (int k = i - 1; k >= 0; k--) {
                                    DetectorMetaData metaData1 = list.get(k);
                                    if (metaData1 == null) {
                                        continue;
                                    }
                                    if (metaData1.pedometerHasCallback) {
                                        if (last.stepCount == metaData1.stepCount) {
                                            HealthLogger.d("DetectionAnalyzer", "rule1..hit2...");
                                            return true;
                                        } else if (last.stepCount > metaData1.stepCount) {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            } else {
                // Already abnormal. The snapshot's own timeInMills and lastStepCount are the
                // reference, and the question is whether newer data still repeats that count.
                long curJsApiTime = curDetectorData.timeInMills;
                // A callback on the newest entry settles the result directly: the same count stays
                // abnormal, and a different count clears it.
                if (last.pedometerHasCallback) {
                    if (last.stepCount == curDetectorData.lastStepCount) {
                        HealthLogger.d("DetectionAnalyzer", "rule1..hit abnormal callback");
                        return true;
                    } else {
                        HealthLogger.d("DetectionAnalyzer", "rule1..become ok callback");
                        return false;
                    }
                } else {
                    if (size < 2) {
                        return false;
                    }
                    String hitAbnormal = null;
                    // Entries at or before the snapshot time are skipped, and the newest later
                    // entry with a callback decides by equality. If later entries exist but none
                    // has a callback, the result is abnormal. If no entry is later, the result is
                    // false.
                    for (int i = size - 2; i >= 0; i--) {
                        DetectorMetaData metaData = list.get(i);
                        if (metaData == null) {
                            continue;
                        }
                        if (metaData.timeInMills <= curJsApiTime) {
                            continue;
                        }

                        if (metaData.pedometerHasCallback) {
                            if (metaData.stepCount == curDetectorData.lastStepCount) {
                                HealthLogger.d("DetectionAnalyzer", "rule1..hit abnormal.");
                                return true;
                            } else {
                                HealthLogger.d("DetectionAnalyzer", "rule1..become ok");
                                return false;
                            }
                        }

                        hitAbnormal = "true";
                    }
                    if ("true".equals(hitAbnormal)) {
                        HealthLogger.d("DetectionAnalyzer", "rule1..no callback hit abnormal.");
                        return true;
                    }
                    return false;
                }

            }

        }

        return false;
    }

}
