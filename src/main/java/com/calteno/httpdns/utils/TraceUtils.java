package com.calteno.httpdns.utils;

/**
 * Trace points of the HTTP DNS module, written to the DNS log.
 */
public final class TraceUtils {

    private TraceUtils() {
    }

    public static void trace(String point, String msg) {
        DnsLog.log("trace", point + ": " + msg);
    }
}
