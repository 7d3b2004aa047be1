/*
 * Static helpers that write one log line per RPC stage under a fixed tag. Start and success are
 * logged at info level and failure at warning level, each followed by the operation type.
 */
package unnamed;

import android.util.Log;

/**
 * Logs the start and outcome of each bank RPC operation.
 */
public final class OperationLogger {
    private static final String TAG = "MYBankOperation";

    private OperationLogger() {
    }

    public static void logStart(String operationType) {
        Log.i(TAG, "start " + operationType);
    }

    public static void logSuccess(String operationType) {
        Log.i(TAG, "success " + operationType);
    }

    public static void logFail(String operationType) {
        Log.w(TAG, "fail " + operationType);
    }
}
