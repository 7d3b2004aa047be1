/*
 * Turns nullable boxed values, or numeric text, into primitives, with a caller-given fallback.
 * Each parse method only forwards to the parseOrDefault overload of the same types.
 */
package unnamed;

/**
 * Unboxes values of IDL models: a null (or unparsable text) gives the default.
 */
public final class ValueParser {

    private ValueParser() {
    }

    public static long parseOrDefault(Long value, long defaultValue) {
        // The null check comes first, so auto-unboxing never meets null.
        return value == null ? defaultValue : value;
    }

    public static int parseOrDefault(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static boolean parseOrDefault(Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static double parseOrDefault(Double value, double defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * Only null is checked up front. An empty string fails in Long.parseLong and so also gives the
     * default.
     */
    public static long parseOrDefault(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed: " 42 " gives 42, while "4.2" or "0x10" give the
            // default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // A number outside the int range, such as "3000000000", throws NumberFormatException
            // and so gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Overloads resolve on the static argument type, so a null literal here needs a cast to pick
     * one.
     */
    public static long parse(Long value, long defaultValue) {
        return parseOrDefault(value, defaultValue);
    }

    public static int parse(Integer value, int defaultValue) {
        return parseOrDefault(value, defaultValue);
    }

    public static boolean parse(Boolean value, boolean defaultValue) {
        return parseOrDefault(value, defaultValue);
    }

    public static long parse(String value, long defaultValue) {
        return parseOrDefault(value, defaultValue);
    }

    public static int parse(String value, int defaultValue) {
        return parseOrDefault(value, defaultValue);
    }
}
