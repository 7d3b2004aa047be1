/*
 * Annotated holder mapping one string field to the hook_error_reason dimension of the HTTPDNS
 * hook_fail point.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "HTTPDNS", point = "hook_fail")
public class HttpDnsHookMonitor {

    @Dim(name = "hook_error_reason")
    public String hookErrorReason;
}
