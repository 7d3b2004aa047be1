/*
 * Holds the two helpers behind every tag-plus-parts log call: tag maps null to "App", and message
 * joins the non-null parts with single spaces, expanding each Throwable into its stack trace.
 * AppLogger and the level methods here all pass their arguments through these helpers before
 * calling android.util.Log, so both classes format output identically.
 */
package unnamed;

import android.util.Log;

/**
 * Writes app log lines through android.util.Log: the first argument is the tag, the others are
 * joined into the message.
 */
public class AppLogger2 {

    private AppLogger2() {
    }

    /**
     * parts itself must not be null, because the for-each loop would throw NullPointerException on
     * it. An empty or all-null array yields "".
     */
    static String message(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Nulls are skipped before the separator check, so {"a", null, "b"} gives "a b" with
            // no double space.
            if (part == null) {
                continue;
            }
            // A space is added only when something was already written, so the result never starts
            // or ends with one.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A Throwable part becomes its full stack trace through Log.getStackTraceString; any
            // other part is appended using its toString.
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
        }
        return sb.toString();
    }

    static String tag(Object tag) {
        // Any non-null object becomes its String.valueOf text, e.g. an Activity instance logs
        // under its toString.
        return tag == null ? "App" : String.valueOf(tag);
    }

    public static void log(Object tag, Object... parts) {
        Log.i(tag(tag), message(parts));
    }

    public static void debug(Object tag, Object... parts) {
        Log.d(tag(tag), message(parts));
    }

    public static void info(Object tag, Object... parts) {
        Log.i(tag(tag), message(parts));
    }

    /**
     * Same info-level output as log and info; nothing shortens the message.
     */
    public static void logBrief(Object tag, Object... parts) {
        Log.i(tag(tag), message(parts));
    }

    public static void warn(Object tag, Object... parts) {
        Log.w(tag(tag), message(parts));
    }

    public static void error(Object tag, Object... parts) {
        Log.e(tag(tag), message(parts));
    }

    public static void logError(Object tag, Object... parts) {
        Log.e(tag(tag), message(parts));
    }

    /**
     * Error level; a Throwable part is written with its stack trace by message.
     */
    public static void logException(Object tag, Object... parts) {
        Log.e(tag(tag), message(parts));
    }

    /** The first part is the tag, the others are joined into the message. */
    public static void log(String[] parts) {
        // With no element to serve as the tag, a null or empty array writes nothing.
        if (parts == null || parts.length == 0) {
            return;
        }
        // Copies every element after the first. {"T"} gives an empty message under the tag "T",
        // and {"T", "a", "b"} gives "a b".
        Object[] rest = new Object[parts.length - 1];
        System.arraycopy(parts, 1, rest, 0, rest.length);
        android.util.Log.i(AppLogger2.tag(parts[0]), AppLogger2.message(rest));
    }
}
