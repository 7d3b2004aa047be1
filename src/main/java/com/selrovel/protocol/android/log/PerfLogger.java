package com.selrovel.protocol.android.log;

import com.selrovel.protocol.android.LWP;

import java.io.File;

/**
 * Performance records of the connection: request access times and uploads. Each record is one
 * text line handed to the app's trace proxy under "LwpPerf".
 */
public final class PerfLogger {

    private static volatile LogUploader uploader;

    private PerfLogger() {
    }

    public static void setLogUploader(LogUploader logUploader) {
        uploader = logUploader;
    }

    public static LogUploader getLogUploader() {
        return uploader;
    }

    public static void logAccess(String uri, long costMs, long size, boolean success, String code) {
        write("access|" + uri + "|" + costMs + "|" + size + "|" + (success ? 1 : 0) + "|" + (code == null ? "" : code));
    }

    public static void logUploader(String uploadId, long fileLength, long costMs, boolean success, String code) {
        write("upload|" + uploadId + "|" + fileLength + "|" + costMs + "|" + (success ? 1 : 0) + "|" + (code == null ? "" : code));
    }

    private static void write(String record) {
        TraceLogger.d("[perf] " + record);
        LWP.ITraceProxy proxy = LWP.getTraceProxy();
        if (proxy != null) {
            try {
                proxy.trace("LwpPerf", record);
            } catch (Throwable ignore) {
                // tracing never breaks the caller
            }
        }
    }

    /**
     * Sends finished performance log files.
     */
    public interface LogUploader {

        void uploadLogAndDel(File file);
    }
}
