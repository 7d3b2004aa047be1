/*
 * Stand-in for the monitor point names of the mPaaS logging SDK.
 */
package com.alipay.mobile.common.logging.api.monitor;

public final class ExceptionID {
    public static final String MONITORPOINT_CLIENTSERR = "MonitorPoint_ClientsErr";
    public static final String MONITORPOINT_CRASH = "MonitorPoint_Crash";
    public static final String MONITORPOINT_IGNORE_CRASH = "MonitorPoint_IgnoreCrash";

    private ExceptionID() {
    }
}
