package com.alibaba.alimei.restfulapi.support;

/**
 * Receives trace lines of the REST client.
 */
public interface IRFTraceLogger {

    void trace(String module, String label, String content);
}
