/*
 * Watches gateway responses for a security block and lets the security component decide how to
 * resolve it. intercept only acts on responses whose status equals INTERNAL_SERVER_ERROR and whose
 * body parses to a ResultError coded GATEWAY_BLOCKED_BY_X5. For such a response it builds a fresh
 * instance holding the request, response, callback and invoke info, and may hand that instance's
 * actionCallback to the component. The component later calls onAction. That call either resends
 * the request with retry headers, through jsApi for H5 calls or a new RpcCall otherwise, or ends
 * it with an error through handleDirectCallback.
 */
package cn.alrebex.trafficsecurity.baxia;

import android.text.TextUtils;
import android.util.Log;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;
import cn.alrebex.gatewaycenter.request.IRequestAdapter;
import cn.alrebex.gatewaycenter.response.IResponseAdapter;
import cn.alrebex.gatewaycenter.response.IResponseInterceptor;
import cn.alrebex.trafficsecurity.NetWorkTrafficGuard;
import cn.alrebex.trafficsecurity.env.Env;
import cn.alrebex.trafficsecurity.monitor.TrafficMonitor;
import cn.alrebex.trafficsecurity.service.ILwpService;
import cn.alrebex.trafficsecurity.utils.LogUtils;

import com.alibaba.wireless.security.open.middletier.fc.FCAction;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.selrovel.idl.client.RpcCall;
import com.selrovel.idl.client.model.RpcInvokeInfo;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Constants;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * This class keeps state. A blocked response stores the request, response, callback and invoke
 * info in fields, and the action callback reads them later. Each block keeps these fields on its
 * own instance, so overlapping blocks do not share them.
 */
public class BaxiaResponseInterceptor implements IResponseInterceptor {
    /**
     * These four fields are set only on the per-block instance created in intercept; the instance
     * that receives intercept calls never sets its own.
     */
    private IRequestAdapter request;
    private IResponseAdapter response;
    private ICallbackAdapter callback;
    private RpcInvokeInfo invokeInfo;

    @Override
    public boolean intercept(IResponseAdapter rp, Map<String, ?> extra, ICallbackAdapter cb) {
        if (rp == null) return false;

        int code = StringUtil.parseInt(rp.code());
        logRawResponse(rp);
        if (code == Constants.Status.INTERNAL_SERVER_ERROR.code) {
            try {
                // 开关
                if (!NetWorkTrafficGuard.instance().getConfig().isEnable()) {
                    return false;
                }

                // 检查initing
                if (!NetWorkTrafficGuard.instance().hasInitSecurity()) {
                    TrafficMonitor.commit(BaxiaSDKErrorBean.initError("the security has not init",
                                    "baxia_sdk_response_error"),
                            "baxia_sdk_response_error");
                    return false;
                }

                // A body that does not parse, or a ResultError with any other code, falls through
                // to return false with no monitor record.
                ResultError error = GsonUtil.parse(rp.body(), ResultError.class);

                if (error != null && TextUtils.equals(error.code, "GATEWAY_BLOCKED_BY_X5")) {
                    BaxiaResponseInterceptor state = new BaxiaResponseInterceptor();
                    state.request = rp.request();
                    state.response = rp;
                    state.callback = cb;
                    // If extra lacks this key, invokeInfo stays null and isIncomplete keeps the
                    // block from being processed. A null extra throws here and lands in the catch.
                    state.invokeInfo = (RpcInvokeInfo) extra.get("origin_request_invoke_info");

                    state.logResponse(rp);

                    // Processing needs both the component's consent for this moreInfo and all four
                    // fields set. Otherwise the block is recorded with bxIntercept false and the
                    // method returns false.
                    if (NetWorkTrafficGuard.instance().getIFCComponent().needFCProcessOrNotV2(
                            1, error.moreInfo) && !state.isIncomplete()) {
                        LogUtils.process(state.describeRequest() + "需要霸下流量清洗！！！");

                        NetWorkTrafficGuard.instance().getIFCComponent().processFCContentV2(error.moreInfo, state.actionCallback);

                        TrafficMonitor.commit(new BaxiaErrorBean(rp.request().url())
                                .bxIntercept(true), "baxia_lwp_error");
                        return true;
                    }

                    TrafficMonitor.commit(new BaxiaErrorBean(rp.request().url())
                            .bxIntercept(false), "baxia_lwp_error");
                }
            } catch (Throwable t) {
                TrafficMonitor.commit(new BaxiaSDKErrorBean(t),
                        "baxia_sdk_response_error");
                if (Env.instance().isLogEnable()) {
                    t.printStackTrace();
                    Log.e("BaxiaResponse", t.toString());
                }
            }
        }

        return false;
    }

    private String describeRequest() {
        return "uri:" + request.url() + "-id:" + request.header("cl-bx-retry-refer");
    }

    private void logResponse(IResponseAdapter rp) {
        if (Env.instance().isLogEnable()) {
            Log.e("BaxiaResponse", "###########################【响应】霸下拦截响应###########################");
            Log.e("BaxiaResponse", "url:" + rp.request().url());
            Log.e("BaxiaResponse", "code:" + rp.code());
            if (!TextUtils.isEmpty(request.header("cl-bx-retry-refer"))) {
                Log.e("BaxiaResponse", "referId:" + request.header("cl-bx-retry-refer"));
            }
            Log.e("BaxiaResponse", "body:" + GsonUtil.toJson(rp.bodyEntity()));
        }
    }

    private void logRawResponse(IResponseAdapter rp) {
        if (Env.instance().isLogEnable()) {
            Log.e("bx_response", "=======================【响应】请求响应=========================");
            Log.e("bx_response", "url:" + rp.request().url());
            Log.e("bx_response", "code:" + rp.code());
            if (!TextUtils.isEmpty(rp.request().header("cl-bx-retry-refer"))) {
                Log.e("bx_response", "referId:" + rp.request().header("cl-bx-retry-refer"));
            }
            Log.e("bx_response", "body:" + GsonUtil.toJson(rp.bodyEntity()));

            if (!TextUtils.isEmpty(rp.request().header("cl-bx-retry-refer"))) {
                Log.e("bx_response", "referId:" + rp.request().header("cl-bx-retry-refer"));
            }
        }
    }

    /**
     * This callback is created per instance, so it reads the state of the instance passed to
     * processFCContentV2. onPreAction does nothing, which leaves the outcome to onAction alone.
     */
    IFCActionCallback actionCallback = new IFCActionCallback() {

        @Override
        public void onPreAction(long bizCode, boolean mayContinue) {
        }

        @Override
        public void onAction(long bizCode, FCAction.FCMainAction mainAction, long subAction, HashMap actionInfo) {
            // A null mainAction with complete state ends the call through the error response.
            if (isIncomplete() || mainAction == null) {
                handleDirectCallback();
                AssertUtil.fail("霸下处置结果：错误环境");
                return;
            }
            logAction(mainAction, subAction, actionInfo);
            TrafficMonitor.commit(new BaxiaActionBean(request.url(), mainAction.name(), String.valueOf(subAction)), "baxia_action");
            switch (mainAction) {
                case RETRY:
                    LogUtils.process(describeRequest() + "霸下处置结果：重试");
                    String bxResend = "";
                    // x-bx-resend is used only when it is present as a String. Otherwise it stays
                    // an empty string, which retry leaves out of the headers.
                    if (actionInfo != null && actionInfo.get("x-bx-resend") instanceof String) {
                        bxResend = (String) actionInfo.get("x-bx-resend");
                    }
                    // A WUA sub-action makes the resend carry client-use_wua=1, so
                    // BaxiaRequestInterceptor asks for factors with useWua true. Any other
                    // sub-action resends without that header.
                    if (subAction == FCAction.FCSubAction.WUA.getValue()) {
                        retry(true, bxResend);
                    } else {
                        retry(false, bxResend);
                    }
                    break;
                // Every main action other than RETRY ends the call with an error through the
                // original callback.
                default:
                    handleDirectCallback();
                    break;
            }
        }

        private void logAction(FCAction.FCMainAction mainAction, long subAction, HashMap actionInfo) {
            if (Env.instance().isLogEnable()) {
                Log.e("BaxiaResponse", "###########################【响应】霸下处置Action###########################");
                Log.e("BaxiaResponse", "url:" + request.url());
                Log.e("BaxiaResponse", "referId:" + request.header("cl-bx-retry-refer"));
                Log.e("BaxiaResponse", "霸下处置结果：" + "mainAction:" + mainAction + "-subAction:" + subAction + "-actionInfo:" + GsonUtil.toJson(actionInfo));
            }
        }
    };

    /**
     * Ends the blocked call as an error and does nothing if any state field is null. A body entity
     * that is already a ResultError is reused; otherwise a ResultError built from the
     * INTERNAL_SERVER_ERROR status text replaces it, and isErrorFormat records which case
     * occurred. The BaxiaThrowable carries the error's code, so the caller can check
     * isBaxiaError().
     */
    private void handleDirectCallback() {
        if (isIncomplete()) return;

        LogUtils.process(describeRequest() + "霸下处置结果：直接返回");

        boolean isErrorRet = true;
        Object bodyEntity = response.bodyEntity();
        if (bodyEntity instanceof ResultError) {
            isErrorRet = true;
        } else {
            bodyEntity = new ResultError(String.valueOf(Constants.Status.INTERNAL_SERVER_ERROR.code), "");
            isErrorRet = false;
        }

        TrafficMonitor.trace("baxia_directcallback", "url:" + request.url(),
                "requestId:" + request.header("cl-bx-retry-refer"), "isErrorFormat:" + isErrorRet);

        BaxiaThrowable throwable = new BaxiaThrowable();
        ResultError error = (ResultError) bodyEntity;
        throwable.code = error.code;
        callback.onError(String.valueOf(Constants.Status.INTERNAL_SERVER_ERROR.code), error.reason, throwable);
    }

    /**
     * True when any of the four state fields is null, which always holds on the instance that
     * receives intercept calls.
     */
    private boolean isIncomplete() {
        return request == null || response == null || callback == null || invokeInfo == null;
    }

    /**
     * Resends the blocked call with the retry counter raised by one. The counter is read from
     * cl-bx-retry with a default of 0. For example, if maxRetry() returned 3 and the header held
     * "2", the resend carries "3", and a later block carrying "3" gets the direct error instead.
     */
    private void retry(boolean useWua, String bxResend) {
        if (isIncomplete()) return;

        int cur = StringUtil.parseInt(request.header("cl-bx-retry"), 0);
        if (cur >= NetWorkTrafficGuard.instance().getConfig().maxRetry()) {
            LogUtils.process(describeRequest() + "霸下处置结果：重试超过三次");
            // 重试次数达到上限，原始过程错误返回
            handleDirectCallback();
            return;
        }

        try {
            Map<String, String> outHeaders = new HashMap<>();
            int retryLevel = cur + 1;
            outHeaders.put("cl-bx-retry", String.valueOf(retryLevel));
            // The refer id is copied forward to link the resend to this request.
            // BaxiaRequestInterceptor then reads it as the previous id before replacing it.
            if (!TextUtils.isEmpty(request.header("cl-bx-retry-refer"))) {
                outHeaders.put("cl-bx-retry-refer", request.header("cl-bx-retry-refer"));
            }
            if (useWua) {
                outHeaders.put("client-use_wua", "1");
            }
            if (!TextUtils.isEmpty(bxResend)) {
                outHeaders.put("x5-bx-resend", bxResend);
            }

            // Calls started from H5 are replayed through the jsApi service with their recorded
            // parameters. All other calls are rebuilt as an RPC call from invokeInfo.
            if (invokeInfo.isH5Invoke) {
                // H5 发起的请求通过 jsApi 重新执行
                retryViaJsApi(invokeInfo, outHeaders);
            } else {
                retryViaRpc(outHeaders);
            }

            TrafficMonitor.trace("baxia_retry", "url:" + request.url(),
                    "requestId:" + request.header("cl-bx-retry-refer"),
                    "hasResendTime:" + (retryLevel - 1), "useWua:" + useWua, "resend:" + bxResend);
        } catch (Throwable t) {
            callback.onError(String.valueOf(Constants.Status.BAD_REQUEST.code), t.getMessage(), t);
            TrafficMonitor.commit(new BaxiaSDKErrorBean(t).setTag("retryRequest"), "retryRequest");
            AssertUtil.fail(t);
        }
    }

    private void retryViaJsApi(RpcInvokeInfo jsApi, Map<String, String> outHeaders) {
        // The retry headers are written into the recorded headers map itself and replace any keys
        // of the same name there. The resend is answered through the jsApi callback recorded with
        // the call.
        for (Map.Entry<String, String> entry : outHeaders.entrySet()) {
            ((Map) jsApi.headers).put(entry.getKey(), entry.getValue());
        }

        Services.get(ILwpService.class).jsApiExecute(
                jsApi.uri,
                jsApi.body,
                jsApi.headers,
                jsApi.timeout,
                jsApi.callback,
                jsApi.authFlag
        );
    }

    private void retryViaRpc(Map<String, String> outHeaders) throws Throwable{
        // A new RpcCall is built from the recorded app name, alias and biz name, given the retry
        // headers, and then invoked with the recorded method and arguments.
        RpcCall call = new RpcCall(invokeInfo.appName, invokeInfo.alias, invokeInfo.bizName);
        for (Map.Entry<String, String> entry : outHeaders.entrySet()) {
            call.addHeaders(entry.getKey(), entry.getValue());
        }

        call.invoke(invokeInfo.appName, invokeInfo.method, invokeInfo.args);
    }
}
