/*
 * Declares one DD call that generates a form id from a MiniFormIdRequest and hands the raw
 * LwpResponse to the handler.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.lightapp.runtime.idl.model.MiniFormIdRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface MiniFormIdService extends SClient {
    void generateFormId(MiniFormIdRequest request, RequestHandler<LwpResponse> handler);
}
