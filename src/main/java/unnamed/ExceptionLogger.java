package unnamed;

import android.util.Log;

/**
 * Logs a caught exception with its stack trace under one tag, for places that swallow a failure
 * and only need it recorded.
 */
public final class ExceptionLogger {

    private static final String TAG = "ExceptionLogger";

    private ExceptionLogger() {
    }

    public static void log(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
