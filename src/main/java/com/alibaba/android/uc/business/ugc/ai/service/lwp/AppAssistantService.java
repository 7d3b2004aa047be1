/*
 * Remote service interface registered under the app name "DD". Its single listTemplate call sends
 * an AiEntrySource and delivers an LwpResponse to the given handler.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface AppAssistantService extends SClient {

    void listTemplate(AiEntrySource sourceWrapper, RequestHandler<LwpResponse> response);
}
