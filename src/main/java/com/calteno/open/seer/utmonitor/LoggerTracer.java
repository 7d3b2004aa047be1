/*
 * Writes plain server-log lines about the log databases through the ILogger service, which is
 * looked up from ServiceManager on each call. Each public method picks LOG_TAG or OFFLINE_LOG_TAG
 * and hands it to one of three private helpers, so both stores produce the same messages under
 * different tags.
 */
package com.calteno.open.seer.utmonitor;

import com.calteno.open.seer.port.service.ILogger;
import com.calteno.open.seer.service.ServiceManager;

import java.util.Locale;

public class LoggerTracer implements IMonitorConst {
    private static void removeDbFile(String tag) {
        ServiceManager.getService(ILogger.class).serverLog(tag, "remove seer log db file");
    }

    /**
     * Counts of zero or below are dropped. Otherwise two lines are written: the formatted message
     * always goes under LOG_TAG, even for the offline store, and the bare count goes under the
     * given tag, so 5 gives "5".
     */
    private static void reportDbOverrun(String tag, int count) {
        if (count <= 0) {
            return;
        }
        ILogger logger = ServiceManager.getService(ILogger.class);
        logger.serverLog(LOG_TAG, String.format(Locale.getDefault(), "seer db data overrun,count:%d", count));
        logger.serverLog(tag, count + "");
    }

    private static void reportDbOperationError(String tag, int type, String msg) {
        ILogger logger = ServiceManager.getService(ILogger.class);
        logger.serverLog(tag, String.format(Locale.getDefault(), "seer db operation error in type:%s msg:%s", type, msg));
    }

    public static void traceLogDbDelete() {
        removeDbFile(LOG_TAG);
    }

    public static void traceLogDbDiscard(int count) {
        reportDbOverrun(LOG_TAG, count);
    }

    public static void traceLogDbError(int type, String msg) {
        reportDbOperationError(LOG_TAG, type, msg);
    }

    public static void traceOfflineLogDbDelete() {
        removeDbFile(OFFLINE_LOG_TAG);
    }

    public static void traceOfflineLogDbDiscard(int count) {
        reportDbOverrun(OFFLINE_LOG_TAG, count);
    }

    public static void traceOfflineLogDbError(int type, String msg) {
        reportDbOperationError(OFFLINE_LOG_TAG, type, msg);
    }
}
