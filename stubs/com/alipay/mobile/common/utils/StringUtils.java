/*
 * Stand-in for the mPaaS common utils (com.alipay.mobile.common.utils, the maker's SDK; not served).
 */
package com.alipay.mobile.common.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
