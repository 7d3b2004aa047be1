/*
 * Declares one asynchronous remote call that reports a user's step count with its parameter map,
 * answering through a RequestHandler of LwpResponse.
 */
package com.alibaba.android.qgsport.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.qgsport.api.idl.req.UserStepReportReq;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface StepService extends SClient {
    void report(UserStepReportReq request,RequestHandler<LwpResponse> callback);
}
