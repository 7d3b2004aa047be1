/*
 * Declares one asynchronous remote call that fetches access info for a ThirdAuthReq, delivering
 * the LwpResponse to the given RequestHandler.
 */
package com.alibaba.android.qgsport.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.qgsport.api.idl.req.ThirdAuthReq;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface ThirdAuthService extends SClient {
    void getAccessInfo(ThirdAuthReq param,RequestHandler<LwpResponse> callback);
}
