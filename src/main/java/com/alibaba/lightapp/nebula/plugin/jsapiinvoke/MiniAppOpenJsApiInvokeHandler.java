/*
 * Sends an open JS API request to the server and hands the result back through a listener. invoke
 * fills a JsAPIRequest with the caller's app key, API name and parameters plus a fixed version and
 * namespace, then sends it through the OpenJsAPIService client. A successful response first goes
 * through CommonLwpSignHelper sign handling, and then its data is parsed by fastjson into a
 * MiniAppOpenJsApiInvokeResult. A transport exception, or a parse failure, is turned into an error
 * result by buildErrorResult. Results arrive asynchronously in the RequestCallback, never as a
 * return value of invoke.
 */
package com.alibaba.lightapp.nebula.plugin.jsapiinvoke;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.model.JsAPIRequest;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class MiniAppOpenJsApiInvokeHandler {
    private static transient IpChange $ipChange;

    public MiniAppOpenJsApiInvokeHandler() {
    }

    /**
     * Builds a result carrying only an error code and message; result and request_id stay null.
     */
    private MiniAppOpenJsApiInvokeResult buildErrorResult(String error_code, String error_message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37758")) {
            return (MiniAppOpenJsApiInvokeResult) change.ipc$dispatch("37758", new Object[]{this, error_code, error_message});
        } else {
            MiniAppOpenJsApiInvokeResult result = new MiniAppOpenJsApiInvokeResult();
            result.error_code = error_code;
            result.error_message = error_message;
            return result;
        }
    }

    /**
     * Returns as soon as the request is sent; the listener is dereferenced without a null check on
     * both outcome paths, so callers must pass a non-null one.
     */
    public void invoke(String appKey, String name, Map<String, String> paramsMap, final IMiniAppOpenJsApiInvokeListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37766")) {
            change.ipc$dispatch("37766", new Object[]{this, appKey, name, paramsMap, listener});
        } else {
            JsAPIRequest jsAPIRequest = new JsAPIRequest();
            jsAPIRequest.appKey = appKey;
            jsAPIRequest.name = name;
            jsAPIRequest.paramsMap = paramsMap;
            // Version and namespace are the same for every request made here; only the app key,
            // name and parameters vary per call.
            jsAPIRequest.version = "1";
            jsAPIRequest.nameSpace = "xuexi.open";
            // The proxy supplies the OpenJsAPIService client, and the anonymous callback below
            // receives either the response or the exception.
            LwpServiceProxy.get(OpenJsAPIService.class).invokeJsAPI(jsAPIRequest, new RequestCallback<LwpResponse>() {
                private static transient IpChange $ipChange;

                @Override
                public void onLoadSuccess(LwpResponse response) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "37732")) {
                        change1.ipc$dispatch("37732", new Object[]{this, response});
                    } else {
                        // The response data is read only after sign handling passes it to
                        // onHandled, so a parse happens on the handled response rather than the
                        // raw one.
                        CommonLwpSignHelper.handleSignResponse(response, new CommonLwpSignHelper.IResponseSignListener() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onHandled(LwpResponse lwpResponse) {
                                IpChange change2 = $ipChange;
                                if (AndroidInstantRuntime.support(change2, "37688")) {
                                    change2.ipc$dispatch("37688", new Object[]{this, lwpResponse});
                                } else {
                                    MiniAppOpenJsApiInvokeResult result;
                                    try {
                                        // Fields of MiniAppOpenJsApiInvokeResult are matched by
                                        // name, so the server's snake_case keys such as error_code
                                        // map directly.
                                        result = JSON.parseObject(lwpResponse.data, MiniAppOpenJsApiInvokeResult.class);
                                    } catch (Exception e) {
                                        // A parse failure is traced and still reaches the
                                        // listener, as an error result with the gateway error
                                        // code and the exception's message.
                                        result = MiniAppOpenJsApiInvokeHandler.this.buildErrorResult(String.valueOf(MiniAppErrorCode.ERROR_INVALID_GW.code()), e.getMessage());
                                        MiniAppTrace.traceError("open_jsapi_invoke", e.getMessage());
                                    }

                                    // Reached on both a successful parse and a caught parse
                                    // failure.
                                    listener.onOpenJsApiInvoked(result);
                                }
                            }
                        }, true);
                    }
                }

                @Override
                public void onException(String errorCode, String msg, Throwable e) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "37720")) {
                        change1.ipc$dispatch("37720", new Object[]{this, errorCode, msg, e});
                    } else {
                        // The listener is notified before tracing; the trace prefers the
                        // throwable's message over msg, e.g. errorCode "500", msg "timeout", e
                        // null gives "errorCode=500 msg=timeout".
                        listener.onOpenJsApiInvoked(MiniAppOpenJsApiInvokeHandler.this.buildErrorResult(errorCode, msg));
                        MiniAppTrace.traceError("open_jsapi_invoke", StringUtils.getAppendString("errorCode=", errorCode, " msg=", e != null ? e.getMessage() : msg));
                    }
                }
            });
        }
    }
}
