/*
 * Accepts metric registrations, stat events, success-rate commits and failure-rate commits, and
 * discards all of them because every method body is empty. Callers may register and commit in any
 * order, and no call has any effect.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.stat.IUtStat;

import java.util.List;
import java.util.Map;

public class DefaultUtStat implements IUtStat {
    @Override
    public void register(String module, String monitorPoint, List<String> createDimensionList,
                         List<String> createMeasureSet) {
    }

    @Override
    public void commitStatEvent(String module, String monitorPoint, Map<String, String> data,
                                Map<String, Double> value) {

    }

    @Override
    public void commitRateSuccess(String module, String monitorPoint) {
    }

    @Override
    public void commitRateFail(String module, String monitorPoint, String errorCode, String errorMsg) {
    }
}
