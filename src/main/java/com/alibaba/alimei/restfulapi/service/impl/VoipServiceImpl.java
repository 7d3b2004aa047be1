/*
 * Asks the open API for the VoIP status of another account: the target account is embedded in a
 * one-field JSON body, sent with the access token through doGet, and the response is delivered to
 * the callback as a VoipStatus.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.request.ServiceRequestsBuilder;
import com.alibaba.alimei.restfulapi.response.data.VoipStatus;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.service.RpcVoipService;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.ServiceClientProxy;

/**
 * Voip相关sev
 *
 */
public class VoipServiceImpl extends BaseService implements RpcVoipService {

    /**
     * Its single %s placeholder is filled by String.format in getTargetStatus; the quotes around
     * it make the account a JSON string value.
     */
    private static final String JSON_FORMAT_TARGETACCOUNT = "{\"targetAccount\":\"%s\"}";

    VoipServiceImpl(AuthProvider authProvider, boolean isAsynchronous, String userName) {
        super(authProvider, isAsynchronous, userName);
    }

    @Override
    public RpcServiceTicket getTargetStatus(String targetAccount, RpcCallback<VoipStatus> callback) {
        ServiceClientProxy serviceClientProxy = new ServiceClientProxy(getAccountName(), isAsynchronousService(), OpenApiMethods.METHOD_VOIP_STATUS, true);
        // escape the account so it cannot break out of the JSON string value
        String escapedAccount = targetAccount == null ? null
                : targetAccount.replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes are escaped before quotes so that the backslashes added for quotes are not
        // doubled again; for example the account a"b becomes a\"b and the body reads
        // {"targetAccount":"a\"b"}.
        String data = String.format(JSON_FORMAT_TARGETACCOUNT, escapedAccount);
        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(), data);
        return serviceClientProxy.doGet(serviceRequest, callback);
    }
}
