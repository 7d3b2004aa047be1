/*
 * Singleton store for per-day StepDataSet records under the "step" module. Reads and writes go
 * through the inherited date-keyed storage, and update merges new readings into today's record and
 * saves it back.
 */
package com.alibaba.health.pedometer.core.datasource.agent;

import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class StepDataManager extends BaseDateStorage<StepDataSet> {

    /**
     * The holder class creates the instance on the first call, and the constructor then clears
     * expired step data.
     */
    public static StepDataManager get() {
        return SingletonHandler.instance;
    }

    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    private static class SingletonHandler {
        private static final StepDataManager instance = new StepDataManager();
    }

    public int getDailyCount() {
        StepDataSet data = super.query(TimeHelper.getDate(0));
        if (data == null) {
            return 0;
        } else {
            return data.getDailyCount();
        }
    }

    public String getDataSource() {
        StepDataSet data = super.query(TimeHelper.getDate(0));
        if (data == null) {
            return "";
        } else {
            return data.getSource();
        }
    }

    /**
     * Returns the steps recorded for one source key on the given date, or 0 when that day has no
     * record.
     */
    public int query(Date date, String key) {
        StepDataSet data = super.query(date);
        if (data == null) {
            return 0;
        } else {
            return data.query(key);
        }
    }

    public StepDataSet update(String dataSource, Map<String, Object> info, int stepCount) {
        // If today has no record, a fresh one dated today is started, so the first update of a day
        // never merges into yesterday's data.
        StepDataSet model = super.query(TimeHelper.getDate(0));
        if (model == null) {
            model = StepDataSet.create();
        }
        model.update(dataSource, info, stepCount);
        // The record is saved under its own parsed date, then returned so callers see the merged
        // state.
        super.update(model.getDate(), model);
        return model;
    }

    @Override
    public String module() {
        return "step";
    }

    private StepDataManager() {
        cleanExpiredData();
    }

}
