package com.alipay.mediaflow.utils;

/**
 * Reports an error event of the media engine to the log.
 */
public class ErrorEventLogUtil {

    public static void error(String module, String action, String code, String message, String extra) {
        LogProxy.e("MFErrorEvent", "module=" + module + ", action=" + action + ", code=" + code
                + ", msg=" + message + ", extra=" + extra);
    }
}
