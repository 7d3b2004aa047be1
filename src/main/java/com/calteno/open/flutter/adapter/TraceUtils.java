/*
 * Forwards adapter messages to ITraceService with Constants.FLUTTER and "adapter" as the first two
 * arguments, and drops them when no such service is registered.
 */
package com.calteno.open.flutter.adapter;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.service.hub.ServiceHub;

public class TraceUtils {
    TraceUtils() {}

    public static void trace(String message) {
        ITraceService traceService = ServiceHub.getService(ITraceService.class);
        if (traceService != null) {
            traceService.trace(Constants.FLUTTER, "adapter", message);
        }
    }
}
