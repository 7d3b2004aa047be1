/*
 * Builds trace events for the HTTPDNS module and sends each one to TracePluginCenter through
 * commit. The bad-host, DNS result and service response events pass a sampling gate first, using
 * MonitorSampleHelper with the shared rate S_SAMPLE. The auto-to-HTTPDNS and hook-failure events
 * skip that gate and are sent every time. Each event is a TraceBundle with a point name from
 * TraceConstant plus named dimensions and, for service responses, a duration measure.
 */
package com.calteno.httpdns.trace;

import androidx.annotation.RestrictTo;

import com.calteno.httpdns.trace.plugin.trace.TraceBundle;
import com.calteno.httpdns.trace.plugin.trace.TracePluginCenter;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpDnsTraceUtils {

    /**
     * This is a mutable sampling rate in the range 0 to 1 that is read on each sampled call, so
     * changing it affects later events. 0 turns off sampled events outside debug mode, and 1 sends
     * all of them.
     */
    public static double S_SAMPLE = 0.1;

    public static void addBadHost(String host) {
        if (!MonitorSampleHelper.computeMonitorEnable(S_SAMPLE)) {
            return;
        }
        TraceBundle traceBundle = TraceBundle.create(TraceConstant.POINT_BAD_HOST)
                .addDimension("bad_host", host);
        commit(traceBundle);
    }


    /**
     * Every event goes to the single module name, so the point name and dimensions are what tell
     * events apart.
     */
    public static void commit(TraceBundle traceBundle) {
        TracePluginCenter.commitTrace(TraceConstant.MODULE, traceBundle);
    }

    public static void commitAutoToHttpDns() {
        TraceBundle traceBundle = TraceBundle.create(TraceConstant.POINT_AUTO_TO_HTTPDNS);
        commit(traceBundle);
    }

    /**
     * Failures and successes share the dns_type point: failures carry dns_type 0 and the caller's
     * fail code, and commitDnsSuccess writes dns_type 1 with a fixed code of 200.
     */
    public static void commitDnsFail(String host, int dnsFailCode,int queryHostCount,int loadLength) {
        if (!MonitorSampleHelper.computeMonitorEnable(S_SAMPLE)) {
            return;
        }
        TraceBundle traceBundle = TraceBundle.create(TraceConstant.POINT_DNS_TYPE)
                .addDimension("host", host)
                .addDimension("dns_type", 0)
                .addDimension("dns_fail_code", dnsFailCode)
                .addDimension("query_host_count", queryHostCount)
                .addDimension("load_length", loadLength);
        commit(traceBundle);
    }

    public static void commitDnsSuccess(String host,int queryHostCount,int loadLength) {
        if (!MonitorSampleHelper.computeMonitorEnable(S_SAMPLE)) {
            return;
        }
        TraceBundle traceBundle = TraceBundle.create(TraceConstant.POINT_DNS_TYPE)
                .addDimension("host", host)
                .addDimension("dns_fail_code", 200)
                .addDimension("dns_type", 1)
                .addDimension("query_host_count", queryHostCount)
                .addDimension("load_length", loadLength);
        commit(traceBundle);
    }


    /**
     * The host argument is recorded under the hook_error_reason dimension, not under a host
     * dimension.
     */
    public static void commitHookFail(String host) {
        TraceBundle traceBundle = TraceBundle.create(TraceConstant.POINT_HOOK_FAIL)
                .addDimension("hook_error_reason", host);
        commit(traceBundle);
    }

    /**
     * Error and success responses share one point and are told apart by the string success flag
     * "0" or "1"; pastTime is sent unchanged as a double measure.
     */
    public static void httpDnsServiceError(int errorCode, long pastTime){
        if (!MonitorSampleHelper.computeMonitorEnable(S_SAMPLE)) {
            return;
        }
        TraceBundle traceBundle = TraceBundle.create(TraceConstant.POINT_SERVICE_RESPONSE)
                .addDimension("success", "0")
                .addDimension("error_code", errorCode)
                .addMeasure("duration", (double) pastTime);
        commit(traceBundle);
    }

    public static void httpDnsServiceSuccess(long pastTime){
        if (!MonitorSampleHelper.computeMonitorEnable(S_SAMPLE)) {
            return;
        }
        TraceBundle traceBundle = TraceBundle.create(TraceConstant.POINT_SERVICE_RESPONSE)
                .addDimension("success", "1")
                .addMeasure("duration", (double) pastTime);
        commit(traceBundle);
    }
}
