/*
 * Remote client interface that sends a JsAPIRequest and delivers the LwpResponse to the given
 * handler; MiniAppOpenJsAPIInvokeHandler obtains it through LwpServiceProxy.
 */
package com.alibaba.lightapp.nebula.plugin.jsapiinvoke;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.lightapp.runtime.idl.model.JsAPIRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface OpenJsAPIService extends SClient {

    /**
     * Invoke js api.
     */
    void invokeJsAPI(JsAPIRequest request, RequestHandler<LwpResponse> requestHandler);
}
