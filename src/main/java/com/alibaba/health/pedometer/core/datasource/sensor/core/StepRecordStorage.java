/*
 * Stores one step record per day in LocalStorageManager, under STEP_RECORD_PREFIX plus the
 * formatted date. The value is the record's JSON, which fastjson parses back on reads. get()
 * returns a single instance, built once when SingletonHandler is first initialized. Reads turn a
 * day offset into a date through TimeHelper. Writes use the record's own formatDate.
 * clearHistoryStepRecords removes prefixed entries whose date is more than two whole days away
 * from now.
 */
package com.alibaba.health.pedometer.core.datasource.sensor.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.health.pedometer.core.datasource.sensor.model.StepInfoRecord;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.LocalStorageManager;
import com.alibaba.health.pedometer.core.util.PedometerUtils;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.Map;
import java.util.Set;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
public class StepRecordStorage {

    public static final String STEP_RECORD_PREFIX = "record_";

    public static StepRecordStorage get(){
        return SingletonHandler.instance;
    }


    /**
     * 清除3天以前的计步记录
     */
    public void clearHistoryStepRecords(){
        Map all = LocalStorageManager.getAll();

        // When storage holds four or fewer entries of any kind, nothing is pruned, even records
        // that are old.
        if (all == null || all.isEmpty() || all.size() <= 4){
            return;
        }

        Set<String> keySet = all.keySet();
        Date dateNow = TimeHelper.getDate(0);
        for (String key : keySet){
            if (key.startsWith(STEP_RECORD_PREFIX)){
                HealthLogger.d("StepRecordStorage","record:" + key);
                // replace removes every occurrence of the prefix, not only the leading one. Keys
                // whose remainder does not parse give a null date and are kept.
                String dateStr = key.replace(STEP_RECORD_PREFIX,"");
                Date date = TimeHelper.parseDate(dateStr);
                if (date != null){
                    // The gap is made absolute and truncated to whole days, so dates in the future
                    // are pruned too. A gap of 2.9 days becomes 2 and the record is kept, while
                    // 3.0 days becomes 3 and it is cleared.
                    long deltaDays = Math.abs(dateNow.getTime() - date.getTime())/(1000 * 60 * 60 * 24);
                    if (deltaDays > 2){
                        LocalStorageManager.clear(key);
                        HealthLogger.d("StepRecordStorage","clear record:" + dateStr);
                    }
                }
            }

        }
    }

    /**
     * 依据日期清除记录
     */
    public void clearStepRecord(String dateStr){
        LocalStorageManager.clear(STEP_RECORD_PREFIX + dateStr);
    }

    /**
     * @param dDay 0表示今天
     */
    public StepInfoRecord getStepRecordByDate(int dDay){
        Date date = TimeHelper.getDate(dDay);
        return getStepRecordByDate(date);
    }

    public StepInfoRecord getTodayStepRecord(){
        return getStepRecordByDate(0);
    }

    public void updateTodayStepRecord(StepInfoRecord stepInfoRecord){
        if (stepInfoRecord == null){
            return;
        }

        // The key comes from the record's formatDate, so any day's record can be written here.
        // formatDate must match TimeHelper.getDateFormat output for getStepRecordByDate to find
        // the record.
        LocalStorageManager.putString(STEP_RECORD_PREFIX + stepInfoRecord.formatDate,stepInfoRecord.toJsonString());

    }

    public StepInfoRecord getStepRecordByDate(Date date){
        String formatDate = TimeHelper.getDateFormat(date);
        String key = STEP_RECORD_PREFIX + formatDate;
        String value = LocalStorageManager.getString(key, null);

        // In debug builds, a lookup that finds nothing also logs the whole storage map, to show
        // which keys do exist.
        if (PedometerUtils.isDebug()){
            HealthLogger.d("StepRecordStorage","getStepRecordByDate...key:" + key + ", value:" + value);
            if (TextUtils.isEmpty(value)){
                HealthLogger.d("StepRecordStorage","getStepRecordByDate...empty map:" + LocalStorageManager.getAll());
            }
        }

        if (TextUtils.isEmpty(value)){
            return null;
        }
        // A present but unparseable value makes this return null, which callers treat the same as
        // a missing record.
        StepInfoRecord stepInfoRecord = JSON.parseObject(value,StepInfoRecord.class);
        if (stepInfoRecord == null){
            return null;
        }
        return stepInfoRecord;
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",Product = ":android-phone-wallet-pedometerCore",Level = "product",ExportJarName = "unknown")
    private static class SingletonHandler{
        private static final StepRecordStorage instance = new StepRecordStorage();
    }
}
