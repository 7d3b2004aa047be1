package unnamed;

import android.text.TextUtils;

/**
 * Builds log lines from parts.
 */
public class LogFormatter {

    private LogFormatter() {
    }

    public static String format(Object... parts) {
        return StringUtils2.concat(parts);
    }

    public static String concat(Object... parts) {
        return StringUtils2.concat(parts);
    }

    public static String join(Object... parts) {
        return StringUtils2.concat(parts);
    }

    /** The text cut to at most 64 characters, the cut marked with {@code suffix}. */
    public static String ellipsize(String text, String suffix) {
        final int max = 64;
        if (TextUtils.isEmpty(text) || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + (suffix == null ? "" : suffix);
    }
}
