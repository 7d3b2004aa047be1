package com.selrovel.idl.client.interceptor;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.protocol.core.Response;

import java.util.List;
import java.util.Map;

/**
 * A interface that used to intercept response and translate the response to real java object
 */
public interface IResponseInterceptor {
    /**
     * intercept response
     *
     * @param invokeMessage the response's message to be intercepted
     * @param result        the JSON result object
     * @param callbackList        the response handler
     * @return true when response's message has intercepted , false otherwise
     */
    boolean intercept(Response invokeMessage, Map<String, ?> result,
                      List<RequestHandler<Object>> callbackList);

}
