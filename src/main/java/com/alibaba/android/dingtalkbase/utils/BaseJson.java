/*
 * Handles JSON conversion failures by printing the stack trace, then rethrowing it wrapped in a
 * RuntimeException in debug mode, or only tracing it otherwise.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;

/**
 * 定义对json的处理标准
 */
public class BaseJson {

    protected static void processThrowable(Throwable throwable) {
        if(throwable != null){
            throwable.printStackTrace();
        }
        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
            throw new RuntimeException(throwable);
        } else {
            TraceUtils.trace("json", null, "json convert fail :" + Log.getStackTraceString(throwable));
        }
    }
}
