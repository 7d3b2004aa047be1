/*
 * Reads numbers and flags out of loosely typed IDL fields without throwing. The string parsers
 * trim first and fall back to the default on null or unparsable text. The to* methods accept a
 * boxed number or numeric text and delegate text to the parsers. The value and getValue overloads
 * only unbox, with a default for null.
 */
package unnamed;

/**
 * Null-safe unboxing and number parsing for IDL message fields: each method returns the given
 * default when the value is null or cannot be read as a number.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " parse as 42; text such as "4.2" or a number beyond the long
            // range throws NumberFormatException and yields the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Values past the int range, such as "3000000000", fail to parse and give the default
            // rather than wrapping.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value) {
        return parseDouble(value, 0d);
    }

    /** A boxed number, or a text holding one, as an int. */
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue truncates a fractional number, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            return parseInt((String) value, defaultValue);
        }
        return defaultValue;
    }

    /** A boxed number, or a text holding one, as a long. */
    public static long toLong(Object value, long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            return parseLong((String) value, defaultValue);
        }
        return defaultValue;
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Only "true", "false", "1" and "0" are read from text, case-insensitively for the
            // words; any other text, such as "yes", falls through to the default.
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        if (value instanceof Number) {
            // The number is cut to an int first, so 0.5 becomes 0 and reads as false.
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }

    public static int intValue(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long longValue(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Same result as intValue; the getValue overloads let callers pick the method by the boxed
     * type.
     */
    public static int getValue(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long getValue(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static boolean getValue(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }
}
