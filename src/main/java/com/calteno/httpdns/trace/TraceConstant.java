/*
 * Holds the names used to build trace events: one module name for all of them, plus the point
 * names that HttpDnsTraceUtils passes when creating each TraceBundle.
 */
package com.calteno.httpdns.trace;

public class TraceConstant {

    public static final String MODULE = "HTTPDNS";

    /**
     * bad_host point
     */
    public static final String POINT_BAD_HOST = "bad_host_state";

    /**
     * auto_to_httpdns point
     */
    public static final String POINT_AUTO_TO_HTTPDNS = "auto_to_httpdns";

    /**
     * dns_type point
     */
    public static final String POINT_DNS_TYPE = "dns_type";

    /**
     * response_state point
     */
    public static final String POINT_SERVICE_RESPONSE = "response_state";


    /**
     * Used by commitHookFail, which skips the sampling gate.
     */
    public static final String POINT_HOOK_FAIL = "hook_fail";

}
