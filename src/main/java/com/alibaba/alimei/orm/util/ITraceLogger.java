package com.alibaba.alimei.orm.util;

/**
 * Receives orm trace lines.
 */
public interface ITraceLogger {

    void trace(String module, String label, String content);
}
