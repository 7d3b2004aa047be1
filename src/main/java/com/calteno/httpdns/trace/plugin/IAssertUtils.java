/*
 * Contract for reporting errors that an assertion caught.
 */
package com.calteno.httpdns.trace.plugin;

public interface IAssertUtils {
    void assertError(Throwable e);
}
