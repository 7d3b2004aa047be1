/*
 * Sends trace calls from both the framework and the REST API layer to TraceUtils unchanged,
 * serving as a single implementation of both logger interfaces.
 */
package com.alibaba.dingtalk.cspace.mail.log;

import com.alibaba.alimei.framework.perf.ITraceLogger;
import com.alibaba.alimei.restfulapi.support.IRFTraceLogger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

public class AlimeiTraceLogger implements ITraceLogger, IRFTraceLogger {
    @Override
    public void trace(String className, String method, String message) {
        TraceUtils.trace(className, method, message);
    }
}
