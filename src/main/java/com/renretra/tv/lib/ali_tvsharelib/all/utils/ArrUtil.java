package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class ArrUtil {
    /**
     * Copies an Object[] into a new array of the given element type. Null gives an empty array;
     * an element of another type fails the assertion.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] safeConvertArr(Object[] arr, Class<T> cls) {
        AssertEx.logic(null != cls);
        int len = null != arr ? arr.length : 0;
        T[] ret = (T[]) Array.newInstance(cls, len);
        for (int i = 0; i < len; ++i) {
            AssertEx.logic("element " + i + " is not " + cls.getName(),
                    null == arr[i] || cls.isInstance(arr[i]));
            ret[i] = cls.cast(arr[i]);
        }
        return ret;
    }
}
