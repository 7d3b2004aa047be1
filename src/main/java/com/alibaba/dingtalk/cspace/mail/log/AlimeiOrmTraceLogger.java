/*
 * Forwards trace calls from the ORM layer to TraceUtils, passing the class name, method and
 * message unchanged.
 */
package com.alibaba.dingtalk.cspace.mail.log;

import com.alibaba.alimei.orm.util.ITraceLogger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

public class AlimeiOrmTraceLogger implements ITraceLogger {
    @Override
    public void trace(String className, String method, String message) {
        TraceUtils.trace(className, method, message);
    }
}
