/*
 * Static string helpers that hand concatenation and first-letter lookup to StringUtils2, and add a
 * null-to-empty guard and the stack-trace text of a throwable from Android's Log class.
 */
package unnamed;

import android.util.Log;

/**
 * String building helpers; see {@link StringUtils2}.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static String concat(Object... parts) {
        return StringUtils2.concat(parts);
    }

    /**
     * Same result as concat: the parts are appended with no separator between them.
     */
    public static String join(Object... parts) {
        return StringUtils2.concat(parts);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Upper-case first letter of the text, or {@code fallback}. */
    public static char getFirstChar(String text, char fallback) {
        return StringUtils2.getFirstLetter(text, fallback);
    }

    public static char getIndexChar(String text, char fallback) {
        return StringUtils2.getFirstLetter(text, fallback);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
