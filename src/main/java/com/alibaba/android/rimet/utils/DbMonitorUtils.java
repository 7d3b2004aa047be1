/*
 * Watches SQLite statement timings through the sqlcrypto SQLiteProgram hooks. initDbMonitor
 * installs a listener that logs very slow statements and reports sampled timings to the
 * "db_monitor"/"sql_execute" statistics metric. initSqliteLog forwards SQLite's own log to tracing
 * outside release mode. Static counters cap slow logs and reports per process, and the metric is
 * registered lazily before the first commit.
 */
package com.alibaba.android.rimet.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.sqlcrypto.SQLiteLogCallback;
import com.alibaba.sqlcrypto.sqlite.SQLiteExecuteDurationListener;
import com.alibaba.sqlcrypto.sqlite.SQLiteGlobal;
import com.alibaba.sqlcrypto.sqlite.SQLiteProgram;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class DbMonitorUtils {
    private static Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
    private static LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
    private static Random random = new Random();

    private static boolean metricRegistered = false;

    /**
     * Only SELECT, INSERT, UPDATE, REPLACE and DELETE pass; UNKNOWN and all other statement types
     * are filtered out.
     */
    private static boolean isNonCrudType(String sType) {
        return !"SELECT".equals(sType) && !"INSERT".equals(sType) && !"UPDATE".equals(sType) && !"REPLACE".equals(sType) && !"DELETE".equals(sType);
    }

    /**
     * Takes the text before the first space: "select * from t" gives "SELECT". A statement with no
     * space, a leading space, or a first word longer than 7 characters gives "UNKNOWN".
     */
    private static String parseSqlType(String sql) {
        if (TextUtils.isEmpty(sql)) {
            return "UNKNOWN";
        }
        String sqlType = null;
        int index = sql.indexOf(" ");
        if (index != -1) {
            sqlType = sql.substring(0, index);
        }

        if (!TextUtils.isEmpty(sqlType) && sqlType.length() <= 7) {
            return sqlType.toUpperCase(Locale.ROOT);
        } else {
            return "UNKNOWN";
        }
    }

    private static void registerSqlMonitor() {
        // These dimension and measure names must match the keys that reportSqlExecute sets.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("db_name");
        dimensionSet.addDimension("db_ver");
        dimensionSet.addDimension("s_type");
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("duration");
        statistics.register("db_monitor", "sql_execute", dimensionSet, measureSet, true);
        metricRegistered = true;
    }

    private static volatile int sqlExecuteCount = 0;
    private static void reportSqlExecute(String dbName, long durationMS, String sql) {
        // In release and gray modes, a report is dropped once more than 10 have been committed
        // (allowing 11 in all), when the app is in the background, or unless nextInt(100) returns
        // 0 (a 1% sample). Other modes report every CRUD statement.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE || Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
            if (sqlExecuteCount > 10) {
                return;
            } else if (lifecycleMonitor.isBackground()) {
                return;
            } else if (random.nextInt(100) > 0) {//1%
                return;
            }
        }

        String sType = parseSqlType(sql);
        if (isNonCrudType(sType)) return;

        if (!metricRegistered) {
            registerSqlMonitor();
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("db_name", dbName);
        dimensionValueSet.setValue("db_ver", SQLiteGlobal.getSqliteVersion());
        dimensionValueSet.setValue("s_type", sType);
        MeasureValueSet measureSet = MeasureValueSet.create();
        measureSet.setValue("duration", MeasureValue.create(durationMS));

        statistics.commit("db_monitor", "sql_execute", dimensionValueSet, measureSet);
        sqlExecuteCount++;
    }

    private static volatile int slowLogCount = 0;
    private static void logSlowSql(long timestamp, String dbName, String sql, long durationMS, String stack) {
        // Logs only statements taking at least 60 000 ms (one minute), and at most 5 per process.
        if (durationMS >= 1000*60 && slowLogCount < 5) {
            Map<String, String> log = new HashMap<>();
            log.put("timestamp", String.valueOf(timestamp));
            log.put("dbName", dbName);
            log.put("sql", sql);
            log.put("duration", String.valueOf(durationMS));
            log.put("stack", stack);

            TraceUtils.trace("DbMonitorUtils", "DbMonitorUtils", log.toString());
            slowLogCount++;
        }
    }

    public static void initDbMonitor() {
        // A zero notify threshold lets the listener see statements of every duration; the sampling
        // and caps below thin them out.
        SQLiteProgram.sSQLiteExecuteNotifyThresholdMS = 0;
        SQLiteProgram.sSQLiteExecuteNotifyStackThresholdMS = 20 * 1000;
        SQLiteProgram.sSQLiteExecuteDurationListener = new SQLiteExecuteDurationListener() {
            @Override
            public void notify(long timestamp, String dbName, String sql, long durationMS, String stack) {
                // The slow log runs first and independently, so a slow statement is still logged
                // when its metric report is sampled away.
                logSlowSql(timestamp, dbName, sql, durationMS, stack);
                reportSqlExecute(dbName, durationMS, sql);
            }
        };
    }

    public static void initSqliteLog() {
        // Release mode installs a null callback; all other modes forward each non-empty SQLite log
        // line to trace.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            SQLiteGlobal.setSqLiteLogCallback(null, false);
        }else{
            SQLiteGlobal.setSqLiteLogCallback(new SQLiteLogCallback() {
                @Override
                public void log(String log) {
                    if (TextUtils.isEmpty(log)) return;
                    TraceUtils.trace("sqlite", "sqlite", log);
                }
            }, true);
        }
    }
}
