package com.alibaba.alimei.framework.perf;

/**
 * Trace接口
 */
public interface ITraceLogger {

    /**
     * 轨迹
     */
    void trace(String appName, String tag, String desc);
}
