/*
 * Turns nullable boxed values and numeric text into plain values with a fallback. Most methods are
 * groups of identical overloads under different names, one per box type plus String. Each returns
 * the default only for null, and otherwise returns the unboxed value. The string parsers trim,
 * then parse, and return the default for null, empty or unparsable text.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Null-safe unboxing and number parsing: a null box or an unparsable text gives the default.
 */
public class ValueUtils {

    private ValueUtils() {
    }

    /**
     * The null check comes first, so the unboxing in the conditional never throws
     * NullPointerException.
     */
    public static int valueOrDefault(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static long valueOrDefault(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static boolean valueOrDefault(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static double valueOrDefault(Double value, double defValue) {
        return value == null ? defValue : value;
    }

    public static float valueOrDefault(Float value, float defValue) {
        return value == null ? defValue : value;
    }

    public static short valueOrDefault(Short value, short defValue) {
        return value == null ? defValue : value;
    }

    public static byte valueOrDefault(Byte value, byte defValue) {
        return value == null ? defValue : value;
    }

    /**
     * A Character unboxes to its char; a null gives defValue, which may itself be '\0'.
     */
    public static char valueOrDefault(Character value, char defValue) {
        return value == null ? defValue : value;
    }

    /**
     * Only null is replaced: an empty or blank string is returned as it is.
     */
    public static String valueOrDefault(String value, String defValue) {
        return value == null ? defValue : value;
    }

    /**
     * Same null rule and results as valueOrDefault, type for type.
     */
    public static int safeValue(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static long safeValue(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static boolean safeValue(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static double safeValue(Double value, double defValue) {
        return value == null ? defValue : value;
    }

    public static float safeValue(Float value, float defValue) {
        return value == null ? defValue : value;
    }

    public static short safeValue(Short value, short defValue) {
        return value == null ? defValue : value;
    }

    public static byte safeValue(Byte value, byte defValue) {
        return value == null ? defValue : value;
    }

    public static char safeValue(Character value, char defValue) {
        return value == null ? defValue : value;
    }

    public static String safeValue(String value, String defValue) {
        return value == null ? defValue : value;
    }

    /**
     * Same as valueOrDefault for every type.
     */
    public static int orDefault(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static long orDefault(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static boolean orDefault(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static double orDefault(Double value, double defValue) {
        return value == null ? defValue : value;
    }

    public static float orDefault(Float value, float defValue) {
        return value == null ? defValue : value;
    }

    public static short orDefault(Short value, short defValue) {
        return value == null ? defValue : value;
    }

    public static byte orDefault(Byte value, byte defValue) {
        return value == null ? defValue : value;
    }

    public static char orDefault(Character value, char defValue) {
        return value == null ? defValue : value;
    }

    public static String orDefault(String value, String defValue) {
        return value == null ? defValue : value;
    }

    /**
     * Same as valueOrDefault; the name adds no other behaviour.
     */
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

    public static short unbox(Short value, short defValue) {
        return value == null ? defValue : value;
    }

    public static byte unbox(Byte value, byte defValue) {
        return value == null ? defValue : value;
    }

    public static char unbox(Character value, char defValue) {
        return value == null ? defValue : value;
    }

    public static String unbox(String value, String defValue) {
        return value == null ? defValue : value;
    }

    /**
     * Same as valueOrDefault for every type.
     */
    public static int getOrDefault(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static long getOrDefault(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static boolean getOrDefault(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static double getOrDefault(Double value, double defValue) {
        return value == null ? defValue : value;
    }

    public static float getOrDefault(Float value, float defValue) {
        return value == null ? defValue : value;
    }

    public static short getOrDefault(Short value, short defValue) {
        return value == null ? defValue : value;
    }

    public static byte getOrDefault(Byte value, byte defValue) {
        return value == null ? defValue : value;
    }

    public static char getOrDefault(Character value, char defValue) {
        return value == null ? defValue : value;
    }

    public static String getOrDefault(String value, String defValue) {
        return value == null ? defValue : value;
    }

    /**
     * The named int, long and boolean variants below also return defValue only for null.
     */
    public static int intValue(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static int getInt(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static int toIntOrDefault(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static long longValue(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static long getLong(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static long toLong(Long value, long defValue) {
        return value == null ? defValue : value;
    }

    public static boolean booleanValue(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static boolean getBoolean(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static boolean toBoolean(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static boolean booleanOrDefault(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    public static boolean getBooleanOrDefault(Boolean value, boolean defValue) {
        return value == null ? defValue : value;
    }

    /**
     * Missing values read as 0, so a null and a real 0 look alike.
     */
    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * Missing values read as 0L.
     */
    public static long toLong(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * Forwards to parseLong.
     */
    public static long toLong(String value, long defValue) {
        return parseLong(value, defValue);
    }

    public static int toInt(String value, int defValue) {
        return parseInt(value, defValue);
    }

    /**
     * Unlike ValueParser's string overloads, an empty string is caught before parsing; both give
     * the default.
     */
    public static long parseLong(String value, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Trimming lets " 17 " parse to 17. A blank " " passes isEmpty, trims to "", fails and
            // gives defValue.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Text outside the int range, such as "2147483648", throws and so gives defValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * True for text parseInt would accept, including surrounding spaces or a leading sign such as
     * " -5 ". False for null, empty, decimals or numbers too large for an int.
     */
    public static boolean isInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
