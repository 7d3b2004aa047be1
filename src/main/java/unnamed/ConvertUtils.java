/*
 * Converts possibly null boxed numbers and numeric strings into primitives, giving zero or the
 * caller's default instead. String parsing goes to ValueUtils, so blank or malformed text gets
 * whatever ValueUtils returns.
 */
package unnamed;

/**
 * Null-safe number conversion; see {@link ValueUtils}.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    public static int toInt(Integer value) {
        // The value is unboxed only on the non-null branch, so a null Integer never throws here.
        return value == null ? 0 : value;
    }

    public static int toInt(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static int toInt(String value, int defValue) {
        return ValueUtils.parseInt(value, defValue);
    }

    public static long toLong(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static long toLong(String value) {
        return ValueUtils.parseLong(value, 0L);
    }

    public static long toLong(String value, long defValue) {
        return ValueUtils.parseLong(value, defValue);
    }
}
