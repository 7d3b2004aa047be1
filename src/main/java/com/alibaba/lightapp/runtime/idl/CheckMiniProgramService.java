/*
 * Declares one DD call that checks a mini program's status from an AuthRequest and hands the raw
 * LwpResponse to the handler.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.lightapp.runtime.idl.model.AuthRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface CheckMiniProgramService extends SClient {
    void checkMiniProgramStatus(AuthRequest request, RequestHandler<LwpResponse> handler);
}
