package com.alibaba.selrovel.photokit.utils;

/**
 * Hash codes built from several values, in the usual 31-based way, so equal value sets give equal
 * codes.
 */
public class HashCodeUtil {

    public static int hashCode(Object... values) {
        if (values == null) {
            return 0;
        }
        int result = 1;
        for (Object value : values) {
            result = 31 * result + (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    public static int hashCode(int a, int b) {
        return 31 * (31 + a) + b;
    }
}
