package com.alibaba.doraemon.impl.request;

/**
 * Hands results and errors of a request back to its listeners.
 */
public interface ResponseDelivery {

    /** Delivers a parsed response. */
    void postResponse(VolleyRequest<?> request, VolleyResponse<?> response);

    /** Delivers a parsed response and runs the runnable afterwards. */
    void postResponse(VolleyRequest<?> request, VolleyResponse<?> response, Runnable runnable);

    /** Runs the runnable in the delivery context of the request. */
    void postResponse(VolleyRequest<?> request, Runnable runnable);

    /** Delivers an error. */
    void postError(VolleyRequest<?> request, VolleyError error);
}
