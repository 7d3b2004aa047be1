/*
 * Annotated holder mapping one string field to the bad_host dimension of the HTTPDNS
 * bad_host_state point.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "HTTPDNS", point = "bad_host_state")
public class HttpDnsBadHostMonitor {

    @Dim(name = "bad_host")
    public String badHost;
}
