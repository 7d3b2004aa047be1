/*
 * Callback that receives text reports of native library load and install failures.
 */
package com.calteno.open.foundation.utils.loader;

/**
 * so 加载过程中的异常上报
 */
public interface IRemoteTrace {
    void traceContent(String traceMsg);
}
