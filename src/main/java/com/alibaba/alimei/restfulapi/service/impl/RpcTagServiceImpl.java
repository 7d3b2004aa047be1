/*
 * Sends tag create, update and delete calls for the current account to the open API. Each of the
 * three methods follows the same path: it rejects a missing tag name or id with an
 * IllegalArgumentException, fills a TagRequestData, serializes it to JSON, wraps it with the
 * access token in a general data request, and posts it through a new ServiceClientProxy bound to
 * that method's OpenApiMethods constant. The caller gets back the ticket returned by doPost, and
 * the result reaches the callback through the parser set on that proxy.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.parser.AddTagParser;
import com.alibaba.alimei.restfulapi.parser.UpdateOrRemoveTagParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.request.ServiceRequestsBuilder;
import com.alibaba.alimei.restfulapi.request.data.TagRequestData;
import com.alibaba.alimei.restfulapi.response.data.AddTagResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.service.RpcTagService;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.ServiceClientProxy;

public class RpcTagServiceImpl extends BaseService implements RpcTagService {

    public RpcTagServiceImpl(AuthProvider authProvider, boolean isAsynchronous, String userName) {
        super(authProvider, isAsynchronous, userName);
    }

    @Override
    public RpcServiceTicket addTag(String tagName, String color, RpcCallback<AddTagResult> callback) {

        // Validation runs before any request is built, so bad input surfaces as an exception
        // thrown to the caller rather than through the callback; color is passed on unchecked.
        if (TextUtils.isEmpty(tagName)) {
            throw new IllegalArgumentException("addTag 时传入的tagName不能为空");
        }

        TagRequestData tag = new TagRequestData();
        tag.setName(tagName);
        tag.setColor(color);
        // Every request built in this class sets this flag to false.
        tag.setBeebox(false);

        String jsonData = tag.toJson();
        if (jsonData.length() <= 0) {
            throw new IllegalArgumentException("addTag 时tag转换为json数据后不能为空");
        }

        ServiceRequest request = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(), jsonData);

        // A new proxy is made for each call, so the parser has to be attached to it here, before
        // doPost, for the response to be turned into the AddTagResult given to the callback.
        ServiceClientProxy client = new ServiceClientProxy(this.getAccountName(), this.isAsynchronousService(), OpenApiMethods.METHOD_ADD_TAG, true);
        client.setHttpResponseParser(AddTagParser.parser);

        return client.doPost(request, callback);
    }

    @Override
    public RpcServiceTicket updateTag(String tagId, String tagName, String color, RpcCallback<Boolean> callback) {

        if (TextUtils.isEmpty(tagName)) {
            throw new IllegalArgumentException("update tag error for tagName is null");
        }

        // Both the name and the id are required; the name is checked first, so a call missing both
        // fails on the name.
        if (TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("update tag error for tagId is null");
        }

        TagRequestData tag = new TagRequestData();
        tag.setId(tagId);
        tag.setName(tagName);
        tag.setColor(color);
        tag.setBeebox(false);

        String jsonData = tag.toJson();
        if (jsonData.length() <= 0) {
            throw new IllegalArgumentException("updateTag error for jsonData length is less equal 0");
        }

        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(),
                jsonData);
        ServiceClientProxy serviceClientProxy = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_UPDATE_TAG, true);
        serviceClientProxy.setHttpResponseParser(UpdateOrRemoveTagParser.parser);

        return serviceClientProxy.doPost(serviceRequest, callback);
    }

    @Override
    public RpcServiceTicket removeTag(String tagId, RpcCallback<Boolean> callback) {

        if (TextUtils.isEmpty(tagId)) {
            throw new IllegalArgumentException("update tag error for tagId is null");
        }

        // Only the id and the flag are set, so the JSON carries no name or color; the response
        // goes through the same parser as updateTag and yields a Boolean.
        TagRequestData tag = new TagRequestData();
        tag.setId(tagId);
        tag.setBeebox(false);

        String jsonData = tag.toJson();
        if (jsonData.length() <= 0) {
            throw new IllegalArgumentException("updateTag error for jsonData length is less equal 0");
        }

        ServiceRequest serviceRequest = ServiceRequestsBuilder.buildGeneralDataServiceRequest(this.getAccessTokenAndCheckValid(),
                jsonData);
        ServiceClientProxy serviceClientProxy = new ServiceClientProxy(getAccountName(), isAsynchronousService(),
                OpenApiMethods.METHOD_REMOVE_TAG, true);
        serviceClientProxy.setHttpResponseParser(UpdateOrRemoveTagParser.parser);

        return serviceClientProxy.doPost(serviceRequest, callback);
    }
}
