/*
 * Holds the shared tag that the outverify classes pass to trace logging.
 */
package com.alibaba.android.user.outverify;

public class OutVerifyUtils {

    public final static String TRACE_TAG = "outverify";
}
