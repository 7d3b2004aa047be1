/*
 * Sends trace lines to the ITraceLogger held by AlimeiFramework's LogConfig, and drops them when
 * either is null.
 */
package com.alibaba.alimei.framework.perf;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.LogConfig;
import com.alibaba.alimei.framework.utils.StringUtil;

public class TraceUtil {


    /**
     * Uses the fixed app name "CSpace" and passes tag and desc through unchanged.
     */
    public static void spaceTrace(String tag, String desc) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            ITraceLogger traceLogger = logConfig.getTraceLogger();
            if (traceLogger != null) {
                traceLogger.trace("CSpace", tag, desc);
            }
        }
    }


    /**
     * Uses MODULE as the app name with an empty tag, and folds tag and desc into one description
     * through StringUtil.getAppendString with "tag:" and ", desc:" labels.
     */
    public static void trace(String tag, String desc) {
        LogConfig logConfig = AlimeiFramework.getLogConfig();
        if (logConfig != null) {
            ITraceLogger traceLogger = logConfig.getTraceLogger();
            if (traceLogger != null) {
                traceLogger.trace(StatsContant.MODULE, "", StringUtil.getAppendString("tag:", tag, ", desc:", desc));
            }
        }
    }
}
