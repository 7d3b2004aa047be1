/*
 * Shared strings: intent extra keys for the UT and ACCS switches, "1"/"0" open and close values,
 * and dump-command parameters.
 */
package com.alibaba.android.rimet.logswitch;

public class LogConst {
    public static final String INTENT_KEY_OPEN_ACCS_LOG = "intent_key_open_accs_log";
    public static final String INTENT_KEY_OPEN_UT_LOG = "intent_key_open_ut_log";
    public static final String LOG_OPEN_VALUE = "1";
    public static final String LOG_CLOSE_VALUE = "0";
    public static final String LOG_PARAM_THREAD = "thread";
    public static final String LOG_PARAM_SERVICE = "service";
}
