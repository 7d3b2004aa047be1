/*
 * Declares the remote calls for listing read history and deleting it either by a list of IDs or by
 * a type-based request. Each call takes one of the model request objects and reports its outcome
 * asynchronously through a RequestHandler of LwpResponse.
 */
package com.alibaba.android.uc.service.dataservice.history.read.remote.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistoryDeleteReqParams;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistoryReqParams;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistorySpecilDeleteReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface UserInfoHistoryService extends SClient {
    void listUserHistory(UserInfoHistoryReqParams requestParam, RequestHandler<LwpResponse> handler);
    void deleteUserHistoryByIds(UserInfoHistorySpecilDeleteReqParams requestParam, RequestHandler<LwpResponse> handler);
    void deleteUserHistoryByTimes(UserInfoHistoryDeleteReqParams requestParam, RequestHandler<LwpResponse> handler);
}
