/*
 * Reports hot-patch lifecycle counts to the app's statistics service and, in debug mode, mirrors
 * each report to logcat. A static initializer fetches the Statistics artifact and registers five
 * monitor points under one module, each with the same device dimensions and a single count
 * measure. Any call to a static method first runs that initializer, so registration always comes
 * before the first commit. Each public commit method funnels into commitLog, which tags one event
 * with the current device and commits a count of 1.
 */
package com.alibaba.android.rimet.biz.home.hotpatch;

import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

public class HotPatchUtil {

    private static final String TAG = "HotPatchUtil";

    public static final String MODULE = "HotPatch";

    /**
     * Set once in the static block and shared by every commit; all five monitor points report
     * through this one instance.
     */
    private static Statistics sStatistics;

    private static final String MEASURE_KEY_COUNT = "c_count";

    private static final String DIMENSION_KEY_MANUFACTURER = "k_manufacturer";

    private static final String DIMENSION_KEY_MODEL = "k_model";

    private static final String DIMENSION_KEY_SDK_VERSION = "k_sdk";

    private static final String MONITOR_POINT_TOTAL_COUNT = "pTotalCount";
    private static final String MONITOR_POINT_RECEIVER_COUNT = "pReceiverCount";
    private static final String MONITOR_POINT_SUCCESS_COUNT = "pSuccessCount";
    private static final String MONITOR_POINT_FAILED_COUNT = "pFailedCount";
    private static final String MONITOR_POINT_SAMPLE_COUNT = "pSampleCount";

    static {
        sStatistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        // These dimension keys are the same constants commitLog sets values for, so changing one
        // side means changing the other.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIMENSION_KEY_MANUFACTURER);
        dimensionSet.addDimension(DIMENSION_KEY_MODEL);
        dimensionSet.addDimension(DIMENSION_KEY_SDK_VERSION);
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_KEY_COUNT);

        sStatistics.register(MODULE, MONITOR_POINT_TOTAL_COUNT, dimensionSet, measureSet, true);
        sStatistics.register(MODULE, MONITOR_POINT_RECEIVER_COUNT, dimensionSet, measureSet, true);
        sStatistics.register(MODULE, MONITOR_POINT_SUCCESS_COUNT, dimensionSet, measureSet, true);
        sStatistics.register(MODULE, MONITOR_POINT_FAILED_COUNT, dimensionSet, measureSet, true);
        sStatistics.register(MODULE, MONITOR_POINT_SAMPLE_COUNT, dimensionSet, measureSet, true);
    }

    /**
     * Logs at error level, but only when Doraemon runs in debug mode; in any other mode the
     * message is dropped.
     */
    public static void trace(String log) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e(TAG, log);
        }
    }

    public static void commitTotalCount() {
        commitLog(MONITOR_POINT_TOTAL_COUNT);
    }

    public static void commitReceiverCount() {
        commitLog(MONITOR_POINT_RECEIVER_COUNT);
    }

    public static void commitSuccessCount() {
        commitLog(MONITOR_POINT_SUCCESS_COUNT);
    }

    public static void commitFailedCount() {
        commitLog(MONITOR_POINT_FAILED_COUNT);
    }

    public static void commitSampleCount() {
        commitLog(MONITOR_POINT_SAMPLE_COUNT);
    }

    /**
     * Every call reports exactly one event: the measure is fixed at 1.0, and the dimensions come
     * from the running device.
     */
    private static void commitLog(String monitorPoint) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIMENSION_KEY_MANUFACTURER, Build.MANUFACTURER);
        dimensionValueSet.setValue(DIMENSION_KEY_MODEL, Build.MODEL);
        // The SDK level is stored as text, so API level 23 is recorded as "23".
        dimensionValueSet.setValue(DIMENSION_KEY_SDK_VERSION, String.valueOf(Build.VERSION.SDK_INT));

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_KEY_COUNT, 1.0);
        // Checking the mode here, and not only inside trace, skips building the trace string when
        // not in debug mode.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            HotPatchUtil.trace(StringUtils.getAppendString("monitorPoint:", monitorPoint, buildTraceLog(dimensionValueSet, measureValueSet)));
        }
        sStatistics.commit(MODULE, monitorPoint, dimensionValueSet, measureValueSet);
    }

    /**
     * Flattens both sets into key:value; pairs, dimensions first, such as k_sdk:23; followed by
     * the count entry, in whatever order getMap iterates.
     */
    private static String buildTraceLog (DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet) {
        String result = "";
        try {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            if (null != dimensionValueSet) {
                for (Map.Entry<String, String> entry : dimensionValueSet.getMap().entrySet()) {
                    if (null != entry) {
                        sb.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
                    }
                }
            }

            if (null != measureValueSet) {
                MeasureValue measureValue;
                for (Map.Entry<String, MeasureValue> entry : measureValueSet.getMap().entrySet()) {
                    if (null != entry) {
                        measureValue = entry.getValue();
                        // A null measure is written as the literal text null instead of throwing.
                        sb.append(entry.getKey()).append(":").append(null == measureValue ? "null" : String.valueOf(measureValue.getValue())).append(";");
                    }
                }
            }

            result = sb.toString();
        } catch (Exception e) {
            // A formatting failure is printed and swallowed, so the method returns the initial
            // result and the commit in commitLog still goes ahead.
            e.printStackTrace();
        }

        return result;
    }
}
