/*
 * Annotated holder for the HTTPDNS response_state point, with error_code and success as string
 * dimensions and duration as a long measure.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "HTTPDNS", point = "response_state")
public class HttpDnsApiMonitor {

    @Dim(name = "error_code")
    public String errorCode;
    @Val(name = "duration")
    public long duration;
    @Dim(name = "success")
    public String success;
}
