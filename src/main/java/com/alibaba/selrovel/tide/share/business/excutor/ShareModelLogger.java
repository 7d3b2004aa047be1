/*
 * Thin wrappers over RLog that tag every error and info message with the share_model module name.
 */
package com.alibaba.selrovel.tide.share.business.excutor;

import com.calteno.open.rlog.RLog;

public class ShareModelLogger {
    private static final String MODULE = "share_model";

    public static void e(String tag, String message) {
        RLog.e(MODULE, tag, message);
    }

    public static void i(String tag, String message) {
        RLog.i(MODULE, tag, message);
    }
}
