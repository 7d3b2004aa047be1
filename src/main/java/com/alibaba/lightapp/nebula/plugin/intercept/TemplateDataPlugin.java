/*
 * Obtains a form id for a mini app. It builds an id locally from the current user id, the time and
 * a random number, then asks a remote service to register it under the page's "appId". The reply
 * is {"formId": id} on success or {"error": code} otherwise. Requests arrive through handleEvent
 * or requestTemplateData, and each stores its reply target in a field. fetchTemplateData copies
 * both fields into locals and clears them before the asynchronous call. That way the callbacks
 * answer the request that started them, even if another request arrives first.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.os.Bundle;
import android.util.Base64;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.MiniFormIdService;
import com.alibaba.lightapp.runtime.idl.model.MiniFormIdRequest;
import com.alipay.mobile.common.logging.util.MD5Util;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Random;

public class TemplateDataPlugin extends NebulaPlugin {

    public static final String TEMPLATE_DATA = "requestTemplateData";
    static final String logTag = "TemplateDataPlugin";

    private H5BridgeContext eventContext;
    private BridgeCallback callback;

    @Override
    public String getPluginEventName() {
        return TEMPLATE_DATA;
    }

    /**
     * Returns null for a non-positive id, which fetchTemplateData has already rejected. Example:
     * user 42, time T, random 5 gives "42_T_5100". The random number ranges from 0 to 898. That
     * string is MD5-hashed, and the bytes of the hash string are Base64-encoded without line
     * breaks.
     */
    private String createFormId(long userId) {
        if (userId <= 0) {
            return null;
        }
        // the random number and "100" are appended as text, not added
        return Base64.encodeToString(MD5Util.encrypt(userId + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(899) + "100").getBytes(), Base64.NO_WRAP);
    }

    private void fetchTemplateData(Bundle bundle) {
        final H5BridgeContext targetContext = eventContext;
        final BridgeCallback targetCallback = callback;
        // Clearing the fields here stops a later request from overwriting the targets this request
        // will answer.
        eventContext = null;
        callback = null;
        long userId = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        // Without a logged-in user there is no network call; the caller gets ERR_INVALID_CODE at
        // once.
        if (userId <= 0) {
            sendResult(targetContext, targetCallback, "error", String.valueOf(MiniAppErrorCode.ERR_INVALID_CODE.code()));
            return;
        }
        final String formId = createFormId(userId);
        MiniAppTrace.traceInfo(logTag, "requestTemplateData -> formId: " + formId);
        MiniFormIdService miniFormIdService = ServiceFactory.get(MiniFormIdService.class);
        MiniFormIdRequest request = new MiniFormIdRequest();
        request.formid = formId;
        request.appkey = H5Utils.getString(bundle, "appId");
        // A transport failure is reported as ERR_INVALID_SYS, and the service's own errorCode is
        // only traced.
        miniFormIdService.generateFormId(request, new RequestCallback<LwpResponse>() {
            @Override
            public void onException(String errorCode, String errorMessage, Throwable throwable) {
                sendResult(targetContext, targetCallback, "error", String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()));
                MiniAppTrace.traceInfo(logTag, "requestTemplateData -> report error: " + errorCode);
            }

            @Override
            public void onLoadSuccess(LwpResponse response) {
                // The response is routed through the sign helper, and the outcome is decided in
                // onHandled.
                CommonLwpSignHelper.handleSignResponse(response, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public void onHandled(LwpResponse resp) {
                        // On code 0 the reply is the locally generated formId; nothing is read
                        // from the response body.
                        if (resp.code.intValue() == 0) {
                            sendResult(targetContext, targetCallback, "formId", formId);
                        } else {
                            sendResult(targetContext, targetCallback, "error", String.valueOf(resp.code));
                        }
                    }
                }, true);
            }
        });
    }

    /**
     * Builds a one-key JSON object and sends that same object to both captured targets.
     */
    private void sendResult(H5BridgeContext targetContext, BridgeCallback targetCallback, String key, String value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        resultCallback(targetContext, result);
        resultCallback(targetCallback, result);
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        // The context is stored for every action, but only TEMPLATE_DATA triggers a fetch. true is
        // returned for every action.
        this.eventContext = h5BridgeContext;
        if (TEMPLATE_DATA.equals(action)) {
            fetchTemplateData(h5Event.getH5page().getParams());
        }
        return true;
    }

    @ActionFilter
    public void requestTemplateData(@BindingApiContext ApiContext context, @BindingCallback BridgeCallback callback) {
        this.callback = callback;
        // Clears any H5 context left from a non-TEMPLATE_DATA event, so only this callback is
        // answered.
        this.eventContext = null;
        fetchTemplateData(context.getStartParams());
    }
}
