/*
 * Declares the remote getConfig call. It sends an operation-center request and passes the raw
 * LwpResponse to the given handler instead of returning it.
 */
package com.alibaba.android.rimet.operation.network;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface ThemisResource extends SClient {
    void getConfig(OperationCenterReqParams operationCenterReqParams, RequestHandler<LwpResponse> requestHandler);
}
