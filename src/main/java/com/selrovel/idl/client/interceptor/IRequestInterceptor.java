package com.selrovel.idl.client.interceptor;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.protocol.core.Request;

import java.util.Map;

import org.json.JSONException;

/**
 * A interface that used to intercept invoke's request.if the interceptor can recognize the request,
 * it will intercept and translate the request to a JSON string
 */
public interface IRequestInterceptor {

    /**
     * intercept the request.
     *
     * @param invoke     the request to be intercepted
     * @param result     the JSON result object
     * @param handler    the response handler
     * @return true when request's message has intercepted, false otherwise
     * @throws JSONException
     */
    boolean intercept(Request invoke, Map<String, ?> result,
                      RequestHandler<Object> handler) throws JSONException;
}
