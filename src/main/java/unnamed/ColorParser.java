package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

/** Parses color text such as "#RRGGBB", "#AARRGGBB" or a bare hex "RRGGBB". */
public final class ColorParser {

    private ColorParser() {
    }

    /** The parsed color, or 0 (transparent) for empty or malformed text. */
    public static int parseColor(String text) {
        return parseColor(text, 0);
    }

    /** The parsed color, or {@code defaultColor} for empty or malformed text. */
    public static int parseColor(String text, int defaultColor) {
        if (TextUtils.isEmpty(text)) {
            return defaultColor;
        }
        String value = text.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
