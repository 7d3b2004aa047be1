/*
 * Contract for recording a trace entry of module, operation and values.
 */
package com.calteno.httpdns.trace.plugin;

public interface ITraceLog {
    void trace(String module, String operation, String values);
}
