/*
 * Registers Weex monitoring points with the Doraemon statistics service and commits values to
 * them: page load timings, package query and download outcomes, and request times by type. The
 * static block registers every point's dimensions and measures once, at class initialization, so
 * registration precedes any commit made through this class. Each commit then sends values under
 * the same module and point names. WeexStatTransaction collects one page load's timings and
 * commits them at most once per startRender.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class RuntimeWeexStatistics {
    public static final String MODULE_NAME = "WEEX";
    /**
     * These names tie each commit to its registration in the static block; renaming a point here
     * changes both sides together.
     */
    private static String MONITOR_POINT_LOAD_NAME = "Load";
    private static String MONITOR_POINT_QUERY_PACKAGE = "QueryPackage";
    private static String MONITOR_POINT_DOWNLOA_PACKAGE = "DownLoadPackage";
    public static final String MONITOR_POINT_MTOP_LOAD_NAME = "MtopLoad";

    public static final String MEASURE_VIEW_CREATE_TIME_KEY = "viewCreateTime";
    public static final String MEASURE_RENDER_SUCCESS_TIME_KEY = "renderSuccessTime";
    public static final String MEASURE_EXCEPTION_TIME_KEY = "exceptionTime";
    public static final String MEASURE_MTOP_TYPE_KEY = "type";
    public static final String MEASURE_MTOP_TIME_KEY = "time";
    public static final String MEASURE_PACKAGE_STATUS = "status";

    public static final String DIMENSION_URL_KEY = "url";
    public static final String DIMENSION_MINI_APPID_KEY = "miniAppId";
    public static final String DIMENSION_APPID_KEY = "appId";
    public static final String DIMENSION_AGENTID_KEY = "agentId";
    public static final String DIMENSION_ERROR_CODE_KEY = "errorCode";

    public static final String MTOP_TYPE_TB = "tb";
    public static final String MTOP_TYPE_DD = "dd";

    static {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_URL_KEY);
        dimensionSet.addDimension(DIMENSION_APPID_KEY);
        dimensionSet.addDimension(DIMENSION_AGENTID_KEY);
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_VIEW_CREATE_TIME_KEY);
        measureSet.addMeasure(MEASURE_RENDER_SUCCESS_TIME_KEY);
        measureSet.addMeasure(MEASURE_EXCEPTION_TIME_KEY);
        statistics.register(MODULE_NAME, MONITOR_POINT_LOAD_NAME, dimensionSet, measureSet);

        dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_MINI_APPID_KEY);
        dimensionSet.addDimension(DIMENSION_ERROR_CODE_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_PACKAGE_STATUS);
        statistics.register(MODULE_NAME, MONITOR_POINT_QUERY_PACKAGE, dimensionSet, measureSet);
        // The query and download points share one dimension set and one measure set, so both
        // record miniAppId and errorCode dimensions and a status measure.
        statistics.register(MODULE_NAME, MONITOR_POINT_DOWNLOA_PACKAGE, dimensionSet, measureSet);

        dimensionSet = DimensionSet.create();
        // MEASURE_MTOP_TYPE_KEY is registered as a dimension here and set as one in mtopLoadTime,
        // with the time as the only measure.
        dimensionSet.addDimension(MEASURE_MTOP_TYPE_KEY);
        measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_MTOP_TIME_KEY);
        statistics.register(MODULE_NAME, MONITOR_POINT_MTOP_LOAD_NAME, dimensionSet, measureSet);
    }

    /**
     * Commits one request time, in whatever unit the caller passes, with type as its dimension
     * value, so times can be grouped by type.
     */
    public static void mtopLoadTime(String type, long time) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue(MEASURE_MTOP_TYPE_KEY, type);

        MeasureValueSet measureValues = MeasureValueSet.create();
        measureValues.setValue(MEASURE_MTOP_TIME_KEY, time);

        statistics.commit(MODULE_NAME, MONITOR_POINT_MTOP_LOAD_NAME, dimensionValues, measureValues);
    }

    public static void commitQueryPackageStatus(String appId, String errorCode, boolean success) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue(DIMENSION_MINI_APPID_KEY, appId);
        dimensionValues.setValue(DIMENSION_ERROR_CODE_KEY, errorCode);

        MeasureValueSet measureValues = MeasureValueSet.create();
        // Success is sent as 1.0 and failure as 0.0, so the mean of this measure over commits is
        // the success rate; errorCode is sent as given even on success.
        measureValues.setValue(MEASURE_PACKAGE_STATUS, success ? 1.0 : 0.0);
        statistics.commit(MODULE_NAME, MONITOR_POINT_QUERY_PACKAGE, dimensionValues, measureValues);
    }

    /**
     * Same values as the query commit, recorded under the download point instead.
     */
    public static void commitDownloadPackageStatus(String appId, String errorCode, boolean success) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setValue(DIMENSION_MINI_APPID_KEY, appId);
        dimensionValues.setValue(DIMENSION_ERROR_CODE_KEY, errorCode);

        MeasureValueSet measureValues = MeasureValueSet.create();
        measureValues.setValue(MEASURE_PACKAGE_STATUS, success ? 1.0 : 0.0);
        statistics.commit(MODULE_NAME, MONITOR_POINT_DOWNLOA_PACKAGE, dimensionValues, measureValues);
    }

    /**
     * Times of one weex page load, from startRender: viewCreated and renderSuccess (or exception)
     * record the milliseconds since then; the load is committed to the Load point once, at
     * renderSuccess or at the first exception.
     */
    public static class WeexStatTransaction {
        private final String url;
        /**
         * appId and agentId stay 0 unless initAppContext is called before commit, and they are
         * sent as strings such as "0".
         */
        private long appId;
        private long agentId;
        private long startTime;
        /**
         * -1 means view creation was not recorded since the last startRender; commit then omits
         * the viewCreateTime measure.
         */
        private long viewCreateTime = -1;
        /**
         * Set by the first commit and cleared only by startRender, which lets one transaction
         * record a later load.
         */
        private boolean committed;

        public WeexStatTransaction(String url) {
            this.url = url;
        }

        public void initAppContext(long appId, long agentId) {
            this.appId = appId;
            this.agentId = agentId;
        }

        /**
         * Must be called first: while startTime is still 0, viewCreated records nothing and commit
         * returns without sending.
         */
        public void startRender() {
            startTime = System.currentTimeMillis();
            viewCreateTime = -1;
            committed = false;
        }

        public void viewCreated() {
            if (startTime > 0) {
                // Elapsed milliseconds, for example a start at 1000 and view creation at 1250 give
                // 250.
                viewCreateTime = System.currentTimeMillis() - startTime;
            }
        }

        public void renderSuccess() {
            commit(MEASURE_RENDER_SUCCESS_TIME_KEY);
        }

        public void exception() {
            commit(MEASURE_EXCEPTION_TIME_KEY);
        }

        /**
         * Synchronized so that two threads ending the load at the same moment cannot both pass the
         * committed check.
         */
        private synchronized void commit(String endKey) {
            // Only the first of renderSuccess or exception after startRender is sent; later calls
            // are ignored.
            if (committed || startTime <= 0) {
                return;
            }
            // Marked committed before the service lookup, so a missing statistics service still
            // uses up the single commit.
            committed = true;
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics == null) {
                return;
            }
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue(DIMENSION_URL_KEY, url);
            dimensionValues.setValue(DIMENSION_APPID_KEY, String.valueOf(appId));
            dimensionValues.setValue(DIMENSION_AGENTID_KEY, String.valueOf(agentId));

            MeasureValueSet measureValues = MeasureValueSet.create();
            if (viewCreateTime >= 0) {
                measureValues.setValue(MEASURE_VIEW_CREATE_TIME_KEY, viewCreateTime);
            }
            // The end measure is milliseconds since startRender: a start at 1000 and success at
            // 1800 give renderSuccessTime 800 and no exceptionTime.
            measureValues.setValue(endKey, System.currentTimeMillis() - startTime);
            statistics.commit(MODULE_NAME, MONITOR_POINT_LOAD_NAME, dimensionValues, measureValues);
        }
    }
}
