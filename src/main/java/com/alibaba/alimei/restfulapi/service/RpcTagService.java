package com.alibaba.alimei.restfulapi.service;

import com.alibaba.alimei.restfulapi.response.data.AddTagResult;

/**
 * Mail tag calls of the mail service REST API.
 */
public interface RpcTagService {

    RpcServiceTicket addTag(String tagName, String color, RpcCallback<AddTagResult> callback);

    RpcServiceTicket updateTag(String tagId, String tagName, String color, RpcCallback<Boolean> callback);

    RpcServiceTicket removeTag(String tagId, RpcCallback<Boolean> callback);

}
