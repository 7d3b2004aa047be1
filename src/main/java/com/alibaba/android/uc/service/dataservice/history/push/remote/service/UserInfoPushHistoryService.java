/*
 * Remote LWP client interface for listing push history; LwpServiceProxyFactory builds its proxy,
 * and the reply arrives in the RequestHandler as a security-package LwpResponse.
 */
package com.alibaba.android.uc.service.dataservice.history.push.remote.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.history.push.remote.model.UserInfoPushHistoryReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface UserInfoPushHistoryService extends SClient {

    void listUserPushHistory(UserInfoPushHistoryReqParams requestParams, RequestHandler<LwpResponse> requestHandler);
}
