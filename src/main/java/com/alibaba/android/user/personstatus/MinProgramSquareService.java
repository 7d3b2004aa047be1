/*
 * Declares the remote call, under app name "DD", that sends an ApplySelfInfoRequest and reports an
 * LwpResponse to the given handler.
 */
package com.alibaba.android.user.personstatus;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName(value="DD")
public interface MinProgramSquareService
extends SClient {
    public void applySelfInfo(ApplySelfInfoRequest request, RequestHandler<LwpResponse> handler);
}
