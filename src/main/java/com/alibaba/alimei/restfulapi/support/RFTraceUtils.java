/*
 * Sends trace messages to the local info log and, when the current log config has a trace logger,
 * also to that logger under the "CMail" module.
 */
package com.alibaba.alimei.restfulapi.support;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.utils.CommonUtils;
import com.alibaba.alimei.restfulapi.utils.StringUtils;

public class RFTraceUtils {
    public static final String MODULE = "CMail";

    public static void trace(String tag, String msg) {
        ARFLogger.i(tag,msg);
        RFLogConfig config = AlimeiResfulApi.getLogConfig();
        if (config != null) {
            IRFTraceLogger logger = config.getRestfulTraceLogger();
            if (logger != null) {
                    // The forwarded text has the form "tag:<tag>, desc:<msg>" with an empty second
                    // argument.
                    logger.trace(MODULE,"",StringUtils.getAppendString("tag:",tag,", desc:",msg));
            }
        }
    }

    /**
     * The throwable is logged at info level first, and then its stack trace text goes through
     * trace, so the local log gets both entries.
     */
    public static void trace(String tag, Throwable throwable) {
        ARFLogger.i(tag,throwable);
        trace(tag,CommonUtils.getStackTrace(throwable));
    }
}
