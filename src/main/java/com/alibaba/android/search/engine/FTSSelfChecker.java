/*
 * Runs a periodic full-text index self-check and rebuilds any tables it finds faulty.
 * startSelfCheck is gated by a day interval kept in user preferences. It then, on a background
 * thread, asks SearchEngineAPI to check each known database and collects the non-empty result
 * lists into a map keyed by database name. repairIndexes passes that map, database by database, to
 * syncIndexResults under its own longer interval, and stopSelfCheck tells the engine to stop
 * checking the same databases. Every check and stop is timed and committed through reportMonitor,
 * which registers the statistics point on first use.
 */
package com.alibaba.android.search.engine;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.searchengine.SearchEngineAPI;
import com.alibaba.android.searchengine.models.SelfCheckResult;
import com.alibaba.android.searchengine.utils.SearchEngineStatisticsUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FTSSelfChecker {

    /**
     * Fetched once at class load; both the register call and every commit go through this same
     * handle.
     */
    private static Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
    /**
     * Set only by registerMonitor; reportMonitor reads it so the layout is registered before the
     * first commit and not again afterwards.
     */
    private static boolean monitorRegistered = false;

    /**
     * Declares the two dimensions and two measures whose names reportMonitor must match exactly
     * when it fills its value sets.
     */
    private static void registerMonitor() {

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("db_name");
        dimensionSet.addDimension("type");

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("duration");
        measureSet.addMeasure("err_tbl_cnt");

        statistics.register("fts_monitor", "fts_self_check", dimensionSet, measureSet,
                true);
        monitorRegistered = true;
    }


    /**
     * Issues one batch full sync for each usable row. Rows missing the type name, table name or
     * batch-sync value are skipped, and a failed sync is only logged with its return code.
     */
    private static void syncIndexResults(String dbName, List<SelfCheckResult> list) {

        if (!TextUtils.isEmpty(dbName) && list != null && list.size() > 0) {
            for(SelfCheckResult item : list) {
                if (item != null && !TextUtils.isEmpty(item.bizTypeName)
                    && !TextUtils.isEmpty(item.bizTblName)
                    && !TextUtils.isEmpty(item.tblBatchSync)) {

                    // The return code is not checked here; it only reaches the log line below.
                    int ret = SearchEngineAPI.getInstance().fullSyncIndex(dbName, item.bizTypeName,
                            item.bizTblName, item.tblBatchSync,
                            FTSIndexBuilder.FullSyncMode.BatchSync.getValue());

                    SearchEngineStatisticsUtils.printLog(
                            "fullSyncIndex returns %d,bizType=%s,bizTblName=%s", ret, item.bizTypeName,
                            item.bizTblName);
                }
            }
        }
    }

    /**
     * Repairs at most once per configured interval across all databases, using the
     * "search_fts_repair_days" dictionary entry with a default of 30. A null or empty map returns
     * before the stored time is read or written.
     */
    private static void repairIndexes(Map<String, List<SelfCheckResult>> errorTbl) {
        if (errorTbl != null && errorTbl.size() > 0) {
            long lastRepairTime = PreferenceUtils.getUserLong("last_fts_repair_time");
            // With the default of 30 days the threshold is 30 × 24 × 3600 × 1000 = 2,592,000,000
            // ms, computed in long arithmetic.
            long repairDays = AguaEntry.getInstance().getDictValue("cs_gray_function",
                    "search_fts_repair_days", 30).intValue();

            //距离上次修复未满配置天数，不再修复数据
            if ((System.currentTimeMillis() - lastRepairTime) < (repairDays * 24 * 3600 * 1000L)) {
                return;
            }

            // The new time is stored before any sync runs, so a repair that stops partway still
            // counts and the next attempt waits the full interval.
            PreferenceUtils.setUserLong("last_fts_repair_time",
                    System.currentTimeMillis());

            Iterator<Map.Entry<String, List<SelfCheckResult>>> it = errorTbl.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<SelfCheckResult>> entry = it.next();
                String dbName = entry.getKey();
                List<SelfCheckResult> list = entry.getValue();
                if (!TextUtils.isEmpty(dbName) && list != null && list.size() > 0) {
                    syncIndexResults(dbName, list);
                }
            }
        }
    }

    /**
     * Commits one sample under the registered point. In this class type is "start" or "stop",
     * duration is in milliseconds, and errCnt is the number of faulty tables reported (0 for
     * stops).
     */
    private static void reportMonitor(String dbName, String type, long duration, int errCnt) {
        if (!monitorRegistered) {
            registerMonitor();
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("db_name", dbName);
        dimensionValueSet.setValue("type", type);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("duration", MeasureValue.create(duration));
        measureValueSet.setValue("err_tbl_cnt", MeasureValue.create(errCnt));
        statistics.commit("fts_monitor", "fts_self_check", dimensionValueSet,
                measureValueSet);
    }

    /**
     * With the default of 7 days from "search_fts_self_check_days", 7 × 24 × 3600 × 1000 =
     * 604,800,000 ms must have passed since the stored check time; otherwise the method returns
     * without starting a thread.
     */
    public static void startSelfCheck() {

        long lastCheckTime = PreferenceUtils.getUserLong("last_fts_self_check_time");
        long checkDays = AguaEntry.getInstance().getDictValue("cs_gray_function",
                "search_fts_self_check_days", 7).intValue();

        //距离上次自检未满配置天数，不再进行自检工作
        if ((System.currentTimeMillis() - lastCheckTime) < (checkDays * 24 * 3600 * 1000L)) {
            return;
        }

        // Stored on the caller's thread before the worker starts, so a second call right after
        // sees the fresh time and returns.
        PreferenceUtils.setUserLong("last_fts_self_check_time",
                System.currentTimeMillis());

        // The checks run off the caller's thread, and repairIndexes runs at the end of this same
        // worker after all checks finish.
        AndTools.createThread("fts_self_check").start(new Runnable() {
            @Override
            public void run() {

                long startTime;

                // Keyed by database name and filled only with lists that hold at least one faulty
                // table, so an empty map makes repairIndexes do nothing.
                Map<String, List<SelfCheckResult>> errorTbl = new HashMap<>();

                if (!TextUtils.isEmpty(FTSIndexBuilder.getDingTalkDBName())) {
                    startTime = System.currentTimeMillis();

                    List<SelfCheckResult> list = SearchEngineAPI.getInstance().ftsSelfCheckStart(
                            FTSIndexBuilder.getDingTalkDBName(), false);
                    // A null result adds no entry and reports 0 errors. An empty list adds no
                    // entry either, so repairIndexes leaves its timestamp alone when there is
                    // nothing to sync.
                    if (list != null && list.size() > 0) {
                        errorTbl.put(FTSIndexBuilder.getDingTalkDBName(), list);
                    }

                    // startTime is reused to hold this check's elapsed milliseconds before it is
                    // reported.
                    startTime = System.currentTimeMillis() - startTime;

                    reportMonitor(FTSIndexBuilder.getDingTalkDBName(), "start", startTime,
                            list == null ? 0 : list.size());
                }

                if (!TextUtils.isEmpty(FTSIndexBuilder.getWukongDBName())) {
                    startTime = System.currentTimeMillis();

                    List<SelfCheckResult> list = SearchEngineAPI.getInstance().ftsSelfCheckStart(
                            FTSIndexBuilder.getWukongDBName(), false);
                    if (list != null && list.size() > 0) {
                        errorTbl.put(FTSIndexBuilder.getWukongDBName(), list);
                    }

                    startTime = System.currentTimeMillis() - startTime;
                    reportMonitor(FTSIndexBuilder.getWukongDBName(), "start", startTime,
                            list == null ? 0 : list.size());
                }

                // Unlike the two named databases, "0.db" has no emptiness guard and is checked on
                // every run that passes the interval gate.
                startTime = System.currentTimeMillis();

                List<SelfCheckResult> list = SearchEngineAPI.getInstance().ftsSelfCheckStart("0.db", false);
                if (list != null && list.size() > 0) {
                    errorTbl.put("0.db", list);
                }

                startTime = System.currentTimeMillis() - startTime;
                reportMonitor("0.db", "start", startTime,
                        list == null ? 0 : list.size());

                // Runs once after all three checks, so a single repair pass covers every database
                // that reported faulty tables.
                repairIndexes(errorTbl);
            }
        });
    }

    /**
     * Stops the same databases in the same order as startSelfCheck, but on the caller's thread and
     * with no interval gate. Each stop is logged with its return code and reported with an error
     * count of 0.
     */
    public static void stopSelfCheck() {

        long startTime;

        if (!TextUtils.isEmpty(FTSIndexBuilder.getDingTalkDBName())) {
            startTime = System.currentTimeMillis();

            int ret = SearchEngineAPI.getInstance().ftsSelfCheckStop(FTSIndexBuilder.getDingTalkDBName());
            SearchEngineStatisticsUtils.printLog(
                    "ftsSelfCheckStop returns %d,db=%s", ret, FTSIndexBuilder.getDingTalkDBName());

            startTime = System.currentTimeMillis() - startTime;
            reportMonitor(FTSIndexBuilder.getDingTalkDBName(), "stop", startTime, 0);
        }

        if (!TextUtils.isEmpty(FTSIndexBuilder.getWukongDBName())) {
            startTime = System.currentTimeMillis();

            int ret = SearchEngineAPI.getInstance().ftsSelfCheckStop(FTSIndexBuilder.getWukongDBName());
            SearchEngineStatisticsUtils.printLog(
                    "ftsSelfCheckStop returns %d,db=%s", ret, FTSIndexBuilder.getWukongDBName());

            startTime = System.currentTimeMillis() - startTime;
            reportMonitor(FTSIndexBuilder.getWukongDBName(), "stop", startTime, 0);
        }

        startTime = System.currentTimeMillis();

        int ret = SearchEngineAPI.getInstance().ftsSelfCheckStop("0.db");
        SearchEngineStatisticsUtils.printLog(
                "ftsSelfCheckStop returns %d,db=%s", ret, "0.db");

        startTime = System.currentTimeMillis() - startTime;
        reportMonitor("0.db", "stop", startTime, 0);
    }
}
