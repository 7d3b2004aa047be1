package com.alibaba.android.arouter.utils;

/**
 * String helpers of the router.
 */
public class TextUtils {
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
