/*
 * Remote service client with two asynchronous calls, reg and unreg; each takes its request object
 * and returns void, so any result reaches the caller only through the RequestHandler of
 * LwpResponse.
 */
package com.alibaba.android.uc.business.liveroom.lwp.onoffline;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveOnOfflineService extends SClient {
    void reg(RegisterReq registerReq, RequestHandler<LwpResponse> requestHandler);

    void unreg(UnregisterReq unregisterReq, RequestHandler<LwpResponse> requestHandler);
}
