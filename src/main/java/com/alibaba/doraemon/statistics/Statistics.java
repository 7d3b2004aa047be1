/*
 * Interface of the statistics artifact. It covers page enter and leave, custom and click events,
 * and monitor points registered with dimension and measure sets. It also covers counter, rate and
 * stat events, online and offline durations, user id and login reports, and init calls for the TBS
 * and Motu backends. Metrics are mostly named by a module plus monitor point pair;
 * FileUnifyStatisticsImpl calls register(module, point, dimensions, measures, true) and then
 * commit(module, point, dimensionValues, measureValues).
 */
package com.alibaba.doraemon.statistics;

import android.app.Application;

import com.alibaba.doraemon.statistics.unify.UnifyStatistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

/**
 * Usage and performance statistics (artifact "STATISTICS"): page and click events, counters,
 * rates, durations and offline (multi-step) durations.
 */
public interface Statistics {

    /**
     * Duration measuring split out of the main statistics object.
     */
    interface AtomStatistics {
        /**
         * Takes the same three strings as the duration calls of Statistics itself;
         * getAtomStatistics hands this object out.
         */
        void startDurationStatistics(String commands, String monitorPoint, String measure);

        void endDurationStatistics(String commands, String monitorPoint, String measure);
    }

    /**
     * Paired with leavePage for the same page name; overloads further down add a property map to
     * each.
     */
    void enterPage(Object context, String pageName);

    void customEvent(String eventId, String page, Map<String, String> properties);

    void customEvent(String eventId, Map<String, String> properties);

    void itemClicked(String page, String itemName, Map<String, String> properties);

    void leavePage(Object context, String pageName);

    void ctrlClicked(String buttonName);

    void ctrlClicked(String buttonName, Map<String, String> properties);

    void ctrlClicked(String page, String buttonName, Map<String, String> properties);

    /**
     * The DimensionSet and MeasureSet declared here name the keys that DimensionValueSet and
     * MeasureValueSet fill in commit for the same module and monitor point.
     */
    void register(String module, String monitorPoint, DimensionSet dimensionSet, MeasureSet measureSet);

    void register(String module, String monitorPoint, DimensionSet dimensionSet, MeasureSet measureSet, boolean isCommitDetail);

    void register(String module, String monitorPoint, MeasureSet measureSet);

    void registerMeasure(String module, String monitorPoint, String measureName);

    /**
     * Counter commits take a plain double count, optionally split by dimension values; the
     * overload with a MeasureValueSet sends one value per measure instead.
     */
    void commit(String module, String monitorPoint, double counts);

    void commit(String module, String monitorPoint, DimensionValueSet dimensionValues, double counts);

    void commit(String module, String monitorPoint, DimensionValueSet dimensionValues, MeasureValueSet measureValues);

    void commitCountEvent(String originEventId, String eventArg, double eventLabel);

    void commitCountEvent(String originEventId, String eventModule, String eventArg, double eventLabel);

    void commitFaultEvent(int errorcode);

    /**
     * Rate events report success or failure of a measure; failures carry an error code and
     * message, with overloads with and without a monitor point.
     */
    void commitRateFail(String module, String measureName, String errCode, String errCodeMsg);

    void commitRateFail(String module, String monitorPoint, String measureName, String errCode, String errCodeMsg);

    void commitRateSuccess(String module, String measureName);

    void commitRateSuccess(String module, String monitorPoint, String measureName);

    /**
     * Declares dimension and measure names as string sets; commitStatEvent sends string params and
     * double counts for the same module and measure name.
     */
    void registerStatEvent(String module, String measureName, Set<String> dimensions, Set<String> measures);

    void commitStatEvent(String module, String measureName, Map<String, String> params, Map<String, Double> counts);

    /**
     * Paired with endDurationStatistics on the same module, monitor point and measure.
     */
    void startDurationStatistics(String module, String monitorPoint, String measure);

    void endDurationStatistics(String module, String monitorPoint, String measure);

    /**
     * Sub-duration overloads name their target by a commands array, by a monitor point alone, or
     * by module and monitor point, each with a measure name.
     */
    void endOffLineSubDurationStatistics(String[] commands, String measure);

    void endOffLineSubDurationStatistics(String monitorPoint, String measure);

    void endOffLineSubDurationStatistics(String module, String monitorPoint, String measure);

    void startOffLineSubDurationStatistics(String monitorPoint, String measure);

    void startOffLineSubDurationStatistics(String module, String monitorPoint, String measure);

    void startOffLineSubDurationStatistics(String[] commands, String measure);

    /**
     * Offline durations start per module, with or without a monitor point, and can be ended,
     * reported with an explicit time, or removed.
     */
    void endOffLineDurationStatistics(String module, String monitorPoint);

    void startOffLineDurationStatistics(String module);

    void startOffLineDurationStatistics(String module, String monitorPoint);

    void reportOffLineDurationStatistics(String module, long time);

    void endOffLineDurationStatistics(String module);

    void removeOffLineDurationStatistics(String module);

    String getUid();

    void setUid(String userId);

    UnifyStatistics getUnifyStatistics(int caseType);

    void enterPage(Object context, String pageName, Map<String, String> properties);

    void leavePage(Object object, String pageName, Map<String, String> properties);

    boolean getDebugStatistics2Log();

    void setDebugStatistics2Log(boolean debugStatistics2Log);

    void registerStatisticsListener(StatisticsListener statisticsListener);

    void unregisterStatisticsListener(StatisticsListener statisticsListener);

    void initTBS(Application application, String ttid, int appId, String specifyNick, String userNick);

    void initMotu(String appKey, String appName, int appId, String ttid, String specifyNick, String userNick);

    void uninitTBS();

    void userRegister(String userId);

    void userLogin(String userId);

    void userLoginFail(String userId, String errCode);

    void userLoginFail(String userId, String errCode, String errMsg, Map<String, String> propertys);

    Statistics.AtomStatistics getAtomStatistics();

}
