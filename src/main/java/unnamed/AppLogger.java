/*
 * Static logging front end over android.util.Log. The tag-plus-parts overloads all resolve the tag
 * with AppLogger2.tag, where null becomes "App", and build the text with AppLogger2.message, which
 * drops null parts and expands throwables. They then write at info, debug, warn or error level.
 * The String-only overloads, logDebug(), logUninitialized and trackEvent write under the fixed tag
 * "AppLogger". Beyond that, the class turns a throwable into a stack-trace string or a short
 * "Type: message" line and forwards click events to the statistics object from CallbackFactory. No
 * state is kept beyond the constant tag.
 */
package unnamed;

import android.util.Log;

/**
 * App log lines through android.util.Log (first argument the tag, the rest joined), plus error
 * descriptions and click tracking.
 */
public class AppLogger {

    /**
     * Used only by the single-String overloads, logDebug(), logUninitialized and trackEvent; every
     * tag-plus-parts overload takes its tag from the caller instead.
     */
    private static final String TAG = "AppLogger";

    /**
     * Every member is static, so the private constructor leaves nothing to instantiate.
     */
    private AppLogger() {
    }

    /**
     * String.valueOf turns a null message into the text "null", so Log.i always receives a
     * non-null string.
     */
    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Info level. For example, log(this, "id", null, 3) writes "id 3" under String.valueOf(this),
     * and log(null, "x") writes "x" under the tag "App".
     */
    public static void log(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Same info-level output as log(Object, Object...); only the method name differs.
     */
    public static void info(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Same info-level output as log(Object, Object...); only the method name differs.
     */
    public static void logInfo(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Behaves exactly like log(String): info level under the fixed tag.
     */
    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Same info-level output as log(Object, Object...), so it writes no account detail beyond what
     * the caller passes in parts.
     */
    public static void logForAccount(Object tag, Object... parts) {
        Log.i(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Debug level, with the same tag and message rules as the info overloads.
     */
    public static void debug(Object tag, Object... parts) {
        Log.d(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Writes the fixed text "debug" under the class tag and carries no caller data.
     */
    public static void logDebug() {
        Log.d(TAG, "debug");
    }

    /**
     * Same debug-level output as debug(Object, Object...).
     */
    public static void logDebug(Object tag, Object... parts) {
        Log.d(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Warn level, with the same tag and message rules as the info overloads.
     */
    public static void warn(Object tag, Object... parts) {
        Log.w(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Same warn-level output as warn(Object, Object...).
     */
    public static void logWarn(Object tag, Object... parts) {
        Log.w(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Error level under the fixed tag; a null message is logged as "null".
     */
    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Error level. A Throwable passed among the parts is written as its full stack trace, not just
     * its toString.
     */
    public static void error(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Same error-level output as error(Object, Object...).
     */
    public static void logError(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Same error-level output; passing the exception object itself, rather than its message, keeps
     * the stack trace in the log.
     */
    public static void logException(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Same error-level output as error(Object, Object...).
     */
    public static void logFailure(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /**
     * Same error-level output as error(Object, Object...).
     */
    public static void logRpcError(Object tag, Object... parts) {
        Log.e(AppLogger2.tag(tag), AppLogger2.message(parts));
    }

    /** Called where the mail SDK is used before it was set up. */
    public static void logUninitialized() {
        // The exception is never thrown. It is created only so that the warning carries a stack
        // trace showing which caller reached the SDK before setup.
        Log.w(TAG, "sdk not initialized", new IllegalStateException("sdk not initialized"));
    }

    /**
     * Produces the same text that AppLogger2.message writes for a Throwable part.
     */
    public static String stackTraceOf(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** "Type: message" of the error, "" for none. */
    public static String describeError(Throwable t) {
        // Null yields "" rather than "null: null", so the result can be concatenated without a
        // check.
        if (t == null) {
            return "";
        }
        // getSimpleName drops the package. For example, new IllegalStateException("x") gives
        // "IllegalStateException: x", and a throwable with no message gives
        // "IllegalStateException: null".
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }

    /** Logs the click and reports it to the statistics artifact. */
    public static void trackEvent(String event) {
        // The click is logged first, so the line appears even if reporting to statistics then
        // fails.
        Log.i(TAG, "track " + event);
        try {
            // A RuntimeException from getStatistics or ctrlClicked is caught and turned into a
            // warning, so it does not propagate into the caller's click handling.
            CallbackFactory.getStatistics().ctrlClicked(event);
        } catch (RuntimeException e) {
            Log.w(TAG, "statistics unavailable: " + e);
        }
    }

    /** The first part is the tag, the others are joined into the message. */
    public static void log(String[] parts) {
        // With no element to serve as the tag, a null or empty array writes nothing.
        if (parts == null || parts.length == 0) {
            return;
        }
        // rest holds every element after the tag. For {"Net", "open", "ok"} the message is "open
        // ok" under the tag "Net", and a one-element array logs an empty message.
        Object[] rest = new Object[parts.length - 1];
        System.arraycopy(parts, 1, rest, 0, rest.length);
        android.util.Log.i(AppLogger2.tag(parts[0]), AppLogger2.message(rest));
    }
}
