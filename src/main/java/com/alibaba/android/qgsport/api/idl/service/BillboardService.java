/*
 * Declares two asynchronous remote calls, a billboard detail query and a user step query, each
 * delivering an LwpResponse to its RequestHandler.
 */
package com.alibaba.android.qgsport.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.qgsport.api.idl.req.BillboardDetailReq;
import com.alibaba.android.qgsport.api.idl.req.UserStepReq;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface BillboardService extends SClient {

    void getBillboardDetail(BillboardDetailReq param,RequestHandler<LwpResponse> callback);
    /**
     * SportImpl calls this with a null request.
     */
    void getUserStep(UserStepReq param,RequestHandler<LwpResponse> callback);
}
