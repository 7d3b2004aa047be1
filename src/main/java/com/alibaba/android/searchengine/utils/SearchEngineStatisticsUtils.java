/*
 * Logging and timing helpers for the search engine, all static. Loading the class fetches the
 * Statistics artifact and registers two duration measures, "search_index" and "search_table", each
 * holding one "cost" value. Callers time work by calling measureSearchIndexDuration or
 * measureSearchTableDuration with Start and then with End. initLogLevel can replace the native log
 * level from a cloud setting. printLog writes each message to the trace, and also to logcat when
 * debug logging is on.
 */
package com.alibaba.android.searchengine.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

/**
 * Utility for log.
 *
 */
public class SearchEngineStatisticsUtils {
    public static final String TAG = "SearchEngine";
    public static boolean sPrintLogCat = true;
    public static int sNativeLogLevel = 2;
    /**
     * Static initializers run in textual order, so this field is assigned before the static block
     * calls registerMeasures, which depends on it.
     */
    private static Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

    static {
        registerMeasures();
    }

    /**
     * The default of 2 is kept unless the setting exists, is non-empty and converts to a value
     * from -1 to 2; for example "5" is ignored.
     */
    public static void initLogLevel() {
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).
                getSetting("dt_function", "cloud_setting_search_sqlite3_log_level");

        if (setting == null) {
            return;
        }

        String logLevelStr = setting.getValue();

        if (TextUtils.isEmpty(logLevelStr)) {
            return;
        }

        int number = ConvertVoUtil.toInteger(logLevelStr);

        if (number >= -1 && number <= 2) {
            sNativeLogLevel = number;
        }
    }

    public static void logcat(String template, Object... args) {
        // Logcat output needs both the flag and debug running mode, while trace always receives
        // the message.
        if (sPrintLogCat && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            if (TextUtils.isEmpty(template)) {
                return;
            }
            Log.d(TAG, String.format(template, args));
        }
    }

    public static void printLog(String template, Object... args) {
        trace(template, args);
        logcat(template, args);
    }

    public static void trace(String template, Object... args) {
        if (TextUtils.isEmpty(template)) {
            return;
        }
        TraceUtils.trace(TAG, TAG, String.format(template, args));
    }

    /**
     * Both groups use the same value name "cost", which recordDuration relies on for either
     * measure.
     */
    private static void registerMeasures() {
        MeasureSet set = MeasureSet.create();
        Measure measure = new Measure("cost");
        measure.setRange(1.0, 10000.0);
        set.addMeasure(measure);
        statistics.register(TAG, "search_index", set);

        MeasureSet set2 = MeasureSet.create();
        Measure measure2 = new Measure("cost");
        measure2.setRange(1.0, 10000.0);
        set2.addMeasure(measure2);
        statistics.register(TAG, "search_table", set2);
    }

    /**
     * A null type does nothing; a Start and its End must name the same measure to form one
     * duration.
     */
    private static void recordDuration(String measure, MeasureType type) {
        if (type == MeasureType.Start) {
            statistics.startDurationStatistics(TAG, measure, "cost");
        } else if (type == MeasureType.End) {
            statistics.endDurationStatistics(TAG, measure, "cost");
        }
    }

    public static void measureSearchIndexDuration(MeasureType type) {
        recordDuration("search_index", type);
    }

    public static void measureSearchTableDuration(MeasureType type) {
        recordDuration("search_table", type);
    }

    public enum MeasureType {
        Start,
        End,
    }
}
