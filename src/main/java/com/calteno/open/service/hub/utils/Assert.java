/*
 * Thin static wrappers that forward each fail overload, with its argument unchanged, to the
 * foundation AssertUtil.fail.
 */
package com.calteno.open.service.hub.utils;

import com.calteno.open.foundation.utils.lang.AssertUtil;

public class Assert {

    public static void fail(Throwable cause) {
        AssertUtil.fail(cause);
    }

    public static void fail(String message) {
        AssertUtil.fail(message);
    }

    public static void fail() {
        AssertUtil.fail();
    }
}
