/*
 * Confirms an abnormal state that has persisted. It only runs when the second and third snapshots
 * are both already marked abnormal. It then checks whether the newest reading in the first
 * snapshot still equals yesterday's baseStep count. The newest entry is used if it has a callback;
 * otherwise the nearest older entry with one is used, and if no entry has a callback the rule
 * hits.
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
public class DetectRule4 extends AbstractDetectRule {

    @Override
    public String getRuleName() {
        return RULE_NAMES[3];
    }

    @Override
    public boolean ruleHit(DetectorData historyDetectorData, DetectorData atDetectorData, DetectorData oneHourData) {
        // 两份历史检测数据都已发生过异常
        // 1. js-api 有回调 且 回调步数与昨天的步数一致
        // 2. 比较之前的所有数据
        if(historyDetectorData == null || atDetectorData == null || oneHourData == null){
            return false;
        }

        // Parameter names differ from the base signature. The first argument supplies the entries,
        // and the other two supply only their abnormal flags.
        if(atDetectorData.getDetectAbnormal() && oneHourData.getDetectAbnormal()){

            List<DetectorMetaData> list = historyDetectorData.metaDataList;
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                DetectorMetaData last = list.get(size - 1);
                if (last == null) {
                    return false;
                }

                if (last.pedometerHasCallback) {
                    // Yesterday's record is required; if it or its baseStep is missing, there is
                    // no hit. Example: a baseStep of 5000 and a newest callback of 5000 is a hit.
                    StepInfoRecord stepInfoRecord = StepRecordStorage.get().getStepRecordByDate(-1);
                    if(stepInfoRecord != null && stepInfoRecord.baseStep != null){
                        if(last.stepCount == stepInfoRecord.baseStep.count){
                            HealthLogger.d("DetectionAnalyzer", "rule4..equal");
                            return true;
                        }
                    }
                    return false;
                } else {

                    if(size < 2){
                        return false;
                    }
                    // The first callback entry found while walking back decides on its own. A
                    // missing yesterday record at that point also yields false instead of
                    // continuing the search.
                    for (int i = size - 2; i >= 0; i--){
                        DetectorMetaData metaData = list.get(i);
                        if(metaData == null) {
                            continue;
                        }

                        if(metaData.pedometerHasCallback){
                            StepInfoRecord stepInfoRecord = StepRecordStorage.get().getStepRecordByDate(-1);
                            if(stepInfoRecord != null && stepInfoRecord.baseStep != null){
                                if(metaData.stepCount == stepInfoRecord.baseStep.count){
                                    HealthLogger.d("DetectionAnalyzer", "rule4..equal history");
                                    return true;
                                }
                            }
                            return false;
                        }
                    }

                    // No entry in the snapshot had a callback, and this rule counts that as a hit.
                    HealthLogger.d("DetectionAnalyzer", "rule4..jsapi no callback");
                    return true;

                }
            }
        }

        return false;
    }
}
