package unnamed;

import android.util.Log;

/** Log lines of the calendar module (tag "Calendar"); the message parts are joined. */
public final class CalendarLogger {

    private static final String TAG = "Calendar";

    private CalendarLogger() {
    }

    public static void log(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    public static void logException(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }

    /** An error with its code and the method where it happened. */
    public static void reportError(String message, String errorCode, String methodName) {
        Log.e(TAG, "[" + errorCode + "] " + methodName + ": " + message);
    }

    private static String join(Object[] parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }
}
