package com.calteno.open.service.hub;

import com.calteno.open.service.hub.protocol.Response;

/**
 * Receives the outcome of a request passed to ServiceHub.doAsk or doAskAsync.
 */
public interface ServiceCallback {
    /**
     * Called when an service return a successful result.
     *
     * @param response Data your service return
     */
    void onSuccess(Response response);

    /**
     * Called when an exception occur.
     *
     * @param code  Code of this error.
     * @param error Description of this error.
     */
    void onError(int code, String error);
}
