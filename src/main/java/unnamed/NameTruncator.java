package unnamed;

import android.text.TextUtils;

/**
 * Shortens names for narrow labels: a name longer than the limit keeps its first characters
 * (whole code points) and, when asked, ends with an ellipsis.
 */
public final class NameTruncator {

    private static final String ELLIPSIS = "\u2026";

    private NameTruncator() {
    }

    public static String truncate(String name, int maxLength, boolean withEllipsis) {
        if (TextUtils.isEmpty(name) || maxLength <= 0) {
            return name;
        }
        int count = name.codePointCount(0, name.length());
        if (count <= maxLength) {
            return name;
        }
        String head = name.substring(0, name.offsetByCodePoints(0, maxLength));
        return withEllipsis ? head + ELLIPSIS : head;
    }
}
