/*
 * Annotated holder for the HTTPDNS dns_type point with five string dimensions. The field
 * queryCount is reported under the name query_host_count rather than its own name.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "HTTPDNS", point = "dns_type")
public class HttpDnsServiceMonitor {

    @Dim(name = "dns_fail_code")
    public String dnsFailCode;
    @Dim(name = "dns_type")
    public String dnsType;
    @Dim(name = "load_length")
    public String loadLength;
    @Dim(name = "query_host_count")
    public String queryCount;
    @Dim(name = "host")
    public String host;
}
