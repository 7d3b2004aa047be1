/*
 * Declares DD calls for mini-app message templates: query subscriptions, subscribe, read and
 * change a template's receive switch, and query mini-app authorization. Every call answers with a
 * raw LwpResponse, so callers parse the payload themselves.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateQueryRequestModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSubscribeRequest;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchQueryModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface MiniSubscribeService extends SClient {
    void getTemplateSubscribe(MiniTemplateQueryRequestModel request, RequestHandler<LwpResponse> handler);

    void subscribe(MiniTemplateSubscribeRequest request, RequestHandler<LwpResponse> handler);

    /**
     * Takes a plain String request rather than a model object.
     */
    void queryMiniAppAuth(String request, RequestHandler<LwpResponse> handler);

    void getTemplateReceiveStatus(MiniTemplateSwitchQueryModel request, RequestHandler<LwpResponse> handler);

    void modifyTemplateReceiveStatus(MiniTemplateSwitchModel request, RequestHandler<LwpResponse> handler);
}
