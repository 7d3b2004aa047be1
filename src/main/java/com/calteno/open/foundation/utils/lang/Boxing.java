/*
 * Unboxes an Object only when its runtime type is exactly the matching wrapper. Null or any other
 * type gives the default, so an Integer passed to the long overload returns defValue.
 */
package com.calteno.open.foundation.utils.lang;

public class Boxing {
    /**
     * 安全拆箱
     */
    public static boolean unboxing(Object value, boolean defValue) {
        if (!(value instanceof Boolean)) {
            return defValue;
        }
        return (boolean) value;

    }


    /**
     * 安全拆箱
     */
    public static int unboxing(Object value, int defValue) {
        if (!(value instanceof Integer)) {
            return defValue;
        }
        return (int) value;
    }

    /**
     * 安全拆箱
     */
    public static long unboxing(Object value, long defValue) {
        if (value instanceof Long) {
            return (long) value;
        } else {
            return defValue;
        }
    }
}
