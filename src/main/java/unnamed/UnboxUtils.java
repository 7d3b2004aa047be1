package unnamed;

/**
 * Null-safe unboxing of IDL model fields: a null box gives the default.
 */
public class UnboxUtils {

    private UnboxUtils() {
    }

    public static int unbox(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static long unbox(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static boolean unbox(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static double unbox(Double value, double defValue) {
        return value == null ? defValue : value;
    }

    public static float unbox(Float value, float defValue) {
        return value == null ? defValue : value;
    }

    public static String unbox(String value, String defValue) {
        return value == null ? defValue : value;
    }
}
