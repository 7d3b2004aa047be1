/*
 * Implements document preview for cloud-space attachments. It checks attachId, builds a preview
 * request from the checked access token and the attachment's ids and name, and sends it as a GET
 * through a new ServiceClientProxy whose response parser is a PreviewUrlParser. The proxy's ticket
 * is returned.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.parser.preview.PreviewUrlParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.request.ServiceRequestsBuilder;
import com.alibaba.alimei.restfulapi.response.data.PreviewDocUrlResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.ServiceClientProxy;
import com.alibaba.alimei.restfulapi.v2.service.RpcDentryService;

/**
 * Cloud-space calls of one account; each call builds its request from the access token and sends
 * it through a new ServiceClientProxy.
 */
public class DentryServiceImpl extends BaseService implements RpcDentryService {

    DentryServiceImpl(AuthProvider authProvider, boolean asynchronous, String accountName) {
        super(authProvider, asynchronous, accountName);
    }

    @Override
    public RpcServiceTicket previewDoc(String attachId, String objectId, String bizType, String bizId,
                                       String attachmentName, RpcCallback<PreviewDocUrlResult> callback) {
        // An empty or null attachId fails fast with IllegalArgumentException, before any token
        // check or request. The other ids are passed on even when empty.
        if (TextUtils.isEmpty(attachId)) {
            throw new IllegalArgumentException("previewDoc attachId can not be empty");
        }
        // The argument order differs from previewDoc's: here bizType and bizId come before
        // objectId.
        final ServiceRequest serviceRequest = ServiceRequestsBuilder.buildPreviewRequest(getAccessTokenAndCheckValid(),
                attachId, bizType, bizId, objectId, attachmentName);
        final ServiceClientProxy serviceClient = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_PREVIEW_DOC, true);
        // The parser is set before doGet, so it is already in place when the response is read.
        serviceClient.setHttpResponseParser(new PreviewUrlParser());
        return serviceClient.doGet(serviceRequest, callback);
    }
}
