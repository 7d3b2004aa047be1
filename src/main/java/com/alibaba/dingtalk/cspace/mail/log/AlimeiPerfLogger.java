/*
 * Bridges the framework's perf logger and RPC tracker interfaces to the Statistics artifact
 * obtained from Doraemon. Monitor point registration, rate and count events, and duration tracking
 * all go to that one object. Most methods are one-line forwards. The MonitorPriority argument is
 * ignored except in the start, end and remove statistics methods. There, High also drives an
 * online duration measure named totalTime alongside the offline duration.
 */
package com.alibaba.dingtalk.cspace.mail.log;

import android.text.TextUtils;

import com.alibaba.alimei.framework.perf.IPerfLogger;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.restfulapi.tracker.IRpcTracker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.List;
import java.util.Map;

public class AlimeiPerfLogger implements IPerfLogger, IRpcTracker {
    public static final int DOWNSTREAM_TYPE_NORMAL = 0;
    public static final int DOWNSTREAM_TYPE_FILE = 1;
    /**
     * Fetched once in the constructor from the Doraemon artifact registry under "STATISTICS" and
     * cast; every forwarding method calls through it.
     */
    private Statistics statistics;
    public AlimeiPerfLogger() {
        statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
    }


    /**
     * Converts the string-keyed dimension map and the double-valued measure map into AppMonitor
     * value sets before committing; priority is not passed on.
     */
    @Override
    public void commit(MonitorPriority priority, String moduleName, String monitorPoint, Map<String, String> dimensionSet, Map<String, Double> measureSet) {
        DimensionValueSet dimensionValue = DimensionValueSet.fromStringMap(dimensionSet);
 
        MeasureValueSet measureValue = MeasureValueSet.create(measureSet);
        statistics.commit(moduleName, monitorPoint, dimensionValue, measureValue);
    }

    /**
     * This variant takes no priority and delegates with MonitorPriority.High, which the
     * five-argument commit ignores anyway.
     */
    @Override
    public void commit(String moduleName, String monitorPoint, Map<String, String> dimensionSet, Map<String, Double> measureSet) {
        commit(MonitorPriority.High, moduleName, monitorPoint, dimensionSet, measureSet);
    }

    /**
     * Priority is dropped, and the remaining arguments pass through in the same order.
     */
    @Override
    public void commitCountEvent(MonitorPriority priority, String moduleName, String monitorPoint, String arg,double offset) {
        statistics.commitCountEvent(moduleName,monitorPoint,arg,offset);
    }

    /**
     * Both commitFail and commitRateFail feed the same Statistics call, which takes arg before the
     * error code and message, hence the reordering.
     */
    @Override
    public void commitFail(String moduleName, String monitorPoint, String errorCode, String errorMessage, String arg) {
        statistics.commitRateFail(moduleName,monitorPoint,arg,errorCode,errorMessage);
    }

    @Override
    public void commitRateFail(MonitorPriority priority, String moduleName, String monitorPoint, String errorCode, String errorMsg, String arg) {
        statistics.commitRateFail(moduleName,monitorPoint,arg,errorCode,errorMsg);
    }

    @Override
    public void commitRateSuccess(MonitorPriority priority, String moduleName, String monitorPoint, String arg) {
        statistics.commitRateSuccess(moduleName,monitorPoint,arg);
    }

    /**
     * Calls the same target as commitRateSuccess, without a priority.
     */
    @Override
    public void commitSuccess(String moduleName, String monitorPoint, String arg) {
        statistics.commitRateSuccess(moduleName,monitorPoint,arg);
    }

    /**
     * The offline duration always ends; with High priority, the online totalTime duration started
     * in startStatistics ends too. Example: startStatistics(High, m, p) followed by
     * endStatistics(High, m, p) closes both measures, while any other priority touches only the
     * offline one.
     */
    @Override
    public void endStatistics(MonitorPriority priority, String moduleName, String monitorPoint) {
        statistics.endOffLineDurationStatistics(moduleName,monitorPoint);
        if (priority == MonitorPriority.High) {
            statistics.endDurationStatistics(moduleName, monitorPoint, "totalTime");
        }
    }

    @Override
    public void endSubStatistics(MonitorPriority priority, String moduleName, String monitorPoint, String arg) {
        statistics.endOffLineSubDurationStatistics(moduleName,monitorPoint,arg);
    }

    /**
     * Passes the same module, point and totalTime measure as the High branch of endStatistics, so
     * track-duration calls and High-priority statistics on one module and point share a measure.
     */
    @Override
    public void endTrackDuration(String moduleName, String monitorPoint) {
        statistics.endDurationStatistics(moduleName,monitorPoint,"totalTime");
    }

    @Override
    public void endTraffic(String type, String url) {

    }

    /**
     * Registers a point with no dimensions and a single totalTime measure whose accepted range is
     * 1 to 1800 * 1000, that is 1,800,000.
     */
    @Override
    public void registerMonitorPointDynamic(String moduleName, String monitorPoint) {
        MeasureSet measureValueSet = MeasureSet.create();
        Measure measure = new Measure("totalTime");
        measure.setRange(1, 1800 * 1000);
        measureValueSet.addMeasure(measure);
        statistics.register(moduleName, monitorPoint, measureValueSet);

    }

    /**
     * Registers nothing when measures is null or empty. Otherwise it registers one dimension named
     * dimensionName plus one measure per name, with no range set here.
     */
    @Override
    public void registerMonitorPointDynamic(String moduleName, String monitorPoint, String dimensionName, String... measures) {
        if (measures != null && measures.length > 0) {
            MeasureSet measureValueSet = MeasureSet.create();
            Dimension dimension = new Dimension(dimensionName);
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(dimension);
            for (String m : measures) {
                measureValueSet.addMeasure(new Measure(m));
            }
            statistics.register(moduleName, monitorPoint, dimensionSet, measureValueSet);
        }
    }

    @Override
    public void registerMonitorPointDynamic(String moduleName, String monitorPoint, List<String> dimensionNames, List<String> measures) {
        if (measures != null && !measures.isEmpty() && dimensionNames != null && !dimensionNames.isEmpty()) {
            MeasureSet measureValueSet = MeasureSet.create();
            DimensionSet dimensionSet = DimensionSet.create();
            for (String s : dimensionNames) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                dimensionSet.addDimension(s);
            }
            for (String m : measures) {
                if (TextUtils.isEmpty(m)) {
                    continue;
                }
                measureValueSet.addMeasure(m);
            }
            statistics.register(moduleName, monitorPoint, dimensionSet, measureValueSet);
        }
    }

    /**
     * Removes the offline duration keyed by monitorPoint alone; moduleName is used only in the
     * High branch below.
     */
    @Override
    public void removeStatistics(MonitorPriority priority, String moduleName, String monitorPoint) {
        statistics.removeOffLineDurationStatistics(monitorPoint);
        if (priority == MonitorPriority.High) {
            statistics.endDurationStatistics(moduleName, monitorPoint, "totalTime");
        }
    }

    /**
     * Ignores arg and moduleName, making the same removal call that removeStatistics makes for
     * this monitor point.
     */
    @Override
    public void removeSubStatistics(MonitorPriority priority, String moduleName, String monitorPoint, String arg) {
        statistics.removeOffLineDurationStatistics(monitorPoint);
    }

    @Override
    public void removeTrackDuration(String moduleName, String monitorPoint) {
        statistics.endDurationStatistics(moduleName,monitorPoint,"totalTime");
    }

    @Override
    public void reportTraffic(String type, String url, long num, long len, int eventType) {

    }

    /**
     * Always starts the offline duration, and starts the online totalTime duration only for High,
     * matching what endStatistics closes.
     */
    @Override
    public void startStatistics(MonitorPriority priority, String moduleName, String monitorPoint) {
        statistics.startOffLineDurationStatistics(moduleName,monitorPoint);
        if (priority == MonitorPriority.High) {
            statistics.startDurationStatistics(moduleName, monitorPoint, "totalTime");
        }
    }

    /**
     * arg identifies the sub-duration, and endSubStatistics passes the same three values to close
     * it.
     */
    @Override
    public void startSubStatistics(MonitorPriority priority, String moduleName, String monitorPoint, String arg) {
        statistics.startOffLineSubDurationStatistics(moduleName,monitorPoint,arg);
    }

    @Override
    public void startTrackDuration(String moduleName, String monitorPoint) {
        statistics.startDurationStatistics(moduleName,monitorPoint,"totalTime");
    }

    @Override
    public void startTraffic(String type, String url) {

    }
}
