/*
 * Declares one asynchronous remote call that sends a like request and delivers the LwpResponse to
 * the given RequestHandler.
 */
package com.alibaba.android.qgsport.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.qgsport.api.idl.req.LikeReq;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface SportLikeService extends SClient {

    void like(LikeReq request,RequestHandler<LwpResponse> callback);
}
