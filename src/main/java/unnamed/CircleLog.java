package unnamed;

import android.util.Log;

/**
 * Log of the circle (work moments) feature. check() and log() take the condition first: a false
 * condition is a broken expectation and is written as a warning with the message.
 */
public final class CircleLog {

    private static final String TAG = "Circle";

    private CircleLog() {
    }

    public static void check(boolean condition, String msg) {
        if (!condition) {
            AppLogger2.log(TAG, "check fail: ", msg);
        }
    }

    public static void log(boolean condition, String msg) {
        if (condition) {
            Log.i(TAG, String.valueOf(msg));
        } else {
            AppLogger2.log(TAG, msg);
        }
    }

    public static void logError(String action, String code, String reason) {
        AppLogger2.log(TAG, action, " error, code = ", code, ", reason = ", reason);
    }

    public static void error(String code, String reason) {
        AppLogger2.log(TAG, "error, code = ", code, ", reason = ", reason);
    }
}
