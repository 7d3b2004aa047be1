/*
 * Holds the optional trace logger that RFTraceUtils forwards messages to. A new default config has
 * none, so tracing stays in the local log until one is set.
 */
package com.alibaba.alimei.restfulapi.support;

/**
 * 配置日志
 */
public class RFLogConfig {

    /**
     * 日志的实现框架
     */
    private IRFTraceLogger mRestfulTraceLogger = null;
    /**
     * 获取默认配置
     */
    public static RFLogConfig newDefaultConfig() {
        return new RFLogConfig();
    }

    public IRFTraceLogger getRestfulTraceLogger() {
        return mRestfulTraceLogger;
    }

    public void setRestfulTraceLogger(IRFTraceLogger mRestfulTraceLogger) {
        this.mRestfulTraceLogger = mRestfulTraceLogger;
    }
}
