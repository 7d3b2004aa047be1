package com.calteno.open.service.hub.monitor;

import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

/**
 * Callbacks for call outcomes and hub startup; success gets the response, errors get a code and
 * message.
 */
public interface IServiceMonitor {

    /**
     * call service success
     */
    void monitorSuccess(Request request, Response response);

    /**
     * call service error
     */
    void monitorError(Request request, int errorCode, String errorMessage);

    /**
     * service hub start success
     */
    void monitorStartSuccess(int serviceNumber);

    /**
     * service hub start error
     */
    void monitorStartError(Throwable ex);
}
