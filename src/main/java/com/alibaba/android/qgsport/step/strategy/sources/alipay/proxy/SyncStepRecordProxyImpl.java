/*
 * Stores the SDK's base step record as JSON through StepSpCacheUtils under the "/step1" path.
 * setBaseStepRecord writes the record and syncBaseStepRecord reads it back.
 */
package com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy;

import android.text.TextUtils;

import com.alibaba.android.qgsport.utils.FastJsonUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.StepSpCacheUtils;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alibaba.health.pedometer.core.proxy.SyncStepRecordProxy;

public class SyncStepRecordProxyImpl implements SyncStepRecordProxy {

    @Override
    public void setBaseStepRecord(StepInfoRecord record) {
        LogDebugUtils.log("SyncStepRecordProxyImpl setBaseStepRecord");
        StepSpCacheUtils.writeSDcard("/step1", record.toJsonString());
    }

    @Override
    public StepInfoRecord syncBaseStepRecord() {
        LogDebugUtils.log("SyncStepRecordProxyImpl syncBaseStepRecord");
        String stepStr = StepSpCacheUtils.readSDcard("/step1");
        if (TextUtils.isEmpty(stepStr)) {
            return new StepInfoRecord();
        } else {
            return FastJsonUtils.parseJsonObj(stepStr, StepInfoRecord.class);
        }
    }

}
