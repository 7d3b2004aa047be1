/*
 * Implements the ICS parsing call. The text is wrapped in a JSON object, a general data request is
 * built with the account's checked access token, and the request is posted through a new
 * ServiceClientProxy for METHOD_PARSE_ICS. The proxy's ticket is returned and the callback is
 * handed to the proxy.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.request.ServiceRequestsBuilder;
import com.alibaba.alimei.restfulapi.response.data.CalendarParseICSResult;
import com.alibaba.alimei.restfulapi.service.RpcCalendarService;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.ServiceClientProxy;
import com.google.gson.JsonObject;

/**
 * Calendar calls of one account; each call builds its request from the access token and sends it
 * through a new ServiceClientProxy.
 */
public class CalendarServiceImpl extends BaseService implements RpcCalendarService {

    /**
     * Package-private, so only code in the service.impl package can create this service.
     */
    CalendarServiceImpl(AuthProvider authProvider, boolean asynchronous, String accountName) {
        super(authProvider, asynchronous, accountName);
    }

    @Override
    public RpcServiceTicket parseICSContent(String content, RpcCallback<CalendarParseICSResult> callback) {
        JsonObject data = new JsonObject();
        // The whole text goes as one 'content' property, and Gson escapes its quotes and line
        // breaks when the object is turned into a string.
        data.addProperty("content", content);
        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(getAccessTokenAndCheckValid(), data.toString());
        // A new proxy is made for every call, so calls share no client state.
        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_PARSE_ICS, true);
        return serviceClient.doPost(serviceRequest, callback);
    }
}
