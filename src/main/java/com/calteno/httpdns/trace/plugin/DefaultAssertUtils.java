/*
 * Reports an asserted error by writing the throwable's string form to the error log.
 */
package com.calteno.httpdns.trace.plugin;

import androidx.annotation.RestrictTo;

import com.calteno.httpdns.utils.DnsLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DefaultAssertUtils implements IAssertUtils {
    @Override
    public  void assertError(Throwable e) {
        DnsLog.e(e.toString());
    }
}
