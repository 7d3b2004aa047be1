/*
 * Drives a mini-app message subscription through a chain of asynchronous gateway calls.
 * subscribeMessage posts the template ids to the pop API, and popListener parses the reply.
 * handleQueryResult then either reports the templates' current receive state straight away or
 * opens a SubscribeMessageDialog. The dialog answers through onResult, which sends the user's
 * choice to the subscribe API, and subscribeListener turns that reply into the result. The query
 * reply is kept in templateQueryData, which the dialog and onResult both read, so onResult only
 * works after a successful query. Failures reach the listener through reportError, and results
 * through notifySuccess.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.IMiniAppOpenJsApiInvokeListener;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.MiniAppOpenJsApiInvokeHandler;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.MiniAppOpenJsApiInvokeResult;
import com.alibaba.lightapp.nebula.utils.MiniAppSubscribeMessageUtil;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplatSubModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateQueryDataModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateQueryModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateReceiveModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSubscribeMessageResultDataModel;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSubscribeResponse;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeMessageHandler implements SubscribeMessageDialog.Listener {

    /**
     * Query reply saved by handleQueryResult and read later by showSubscribeDialog,
     * submitTemplateReceives and onResult, all of which need it to be set first.
     */
    private MiniTemplateQueryDataModel templateQueryData;

    private final Activity activity;
    private final String appKey;
    private final List<String> templateIds;
    private final SubscribeMessageListener listener;

    /**
     * Stores the inputs only, and nothing is requested until subscribeMessage is called; the
     * template id list is kept by reference as given.
     */
    public SubscribeMessageHandler(@NonNull Activity topActivity, @NonNull String appId, @NonNull List<String> tmpVector, SubscribeMessageListener listener) {
        activity = topActivity;
        appKey = appId;
        templateIds = tmpVector;
        this.listener = listener;
        LightLogUtil.d("light.subscribe.SubscribeMessageHandler", "    mAppKey=  " + appKey + "mTemplateIds =  " + templateIds.toString());
    }

    /**
     * Starts the chain; the outcome arrives later through the listener, not as a return value.
     */
    public void subscribeMessage() {
        requestPopDialog();
    }

    private void requestPopDialog() {
        // Fails fast with the network error code before any gateway call is made.
        if (isNetworkUnavailable()) {
            MiniAppErrorCode code = MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_ERR_NETWORK;
            reportErrorCode(code.code(), code.description());
            return;
        }

        MiniAppOpenJsApiInvokeHandler openJsApiInvokeHandler = new MiniAppOpenJsApiInvokeHandler();
        // The ids go to the gateway as one JSON array string under template_ids, e.g. ["a","b"].
        String tids = GsonUtil.instance().toJson(templateIds);
        Map<String, String> param = new HashMap<String, String>(3);
        param.put("template_ids", tids);
        // The reply arrives asynchronously in popListener.
        openJsApiInvokeHandler.invoke(appKey, "miniprogram.message.pop", param, popListener);
    }

    private boolean isNetworkUnavailable() {
        return !AndTools.isNetworkAvailable(activity);
    }

    /**
     * Checks the pop reply in order: missing reply, gateway error code, missing request id, then
     * the JSON body; the first failing check is reported and ends the chain.
     */
    private final IMiniAppOpenJsApiInvokeListener popListener = new IMiniAppOpenJsApiInvokeListener() {
        @Override
        public void onOpenJsApiInvoked(MiniAppOpenJsApiInvokeResult invokeResult) {
            if (invokeResult == null) {
                reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "订阅弹出框 服务返回数据为空");
                return;
            }

            // A non-empty error_code is reported under ERROR_INVALID_GW together with the
            // gateway's message.
            if (!TextUtils.isEmpty(invokeResult.error_code)) {
                reportErrorCode(MiniAppErrorCode.ERROR_INVALID_GW.code(), "   error_message=" + invokeResult.error_message);
                return;
            }
            if(TextUtils.isEmpty(invokeResult.request_id)) {
                reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "invokeResult.request_id == null");
                return;
            }
            LightLogUtil.d("light.subscribe.SubscribeMessageHandler", "onOpenJsApiInvoked   invokeResult.result: =" + invokeResult.result);
            try {
                // The body is parsed once to test that it is a JSON object, then re-serialized and
                // bound to MiniTemplateQueryModel; any parse or binding exception is caught below
                // and reported as internal.
                JSON jsonData = JSON.parseObject(invokeResult.result);
                if (jsonData == null) {
                    reportErrorCode(MiniAppErrorCode.ERROR_INVALID_GW.code(), "   error_message=" + invokeResult.error_message);
                    return;
                }
                MiniTemplateQueryModel popResponse = JSON.parseObject(jsonData.toJSONString(), MiniTemplateQueryModel.class);
                handleQueryResult(popResponse);
            } catch (Exception e) {
                reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "SubscribeMessageHandler invokeResult.result: =" + invokeResult.result);
            }

        }
    };

    /**
     * Validates the query model and picks the next step: a non-success code is passed on as the
     * server's own code and message, and an empty template list ends with an internal error.
     */
    private void handleQueryResult(MiniTemplateQueryModel miniTemplateQueryModel) {
        if (null == miniTemplateQueryModel) {
            reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "subscribeMessage miniTemplateQueryModel data fail");
            return;
        }
        if (miniTemplateQueryModel.code != MiniAppErrorCode.ERR_SUCCESS.code()) {
            reportErrorCode(miniTemplateQueryModel.code, miniTemplateQueryModel.msg);
            return;
        }
        //data.show 控制是否显示弹框
        if (miniTemplateQueryModel.data == null || miniTemplateQueryModel.data.templates == null || miniTemplateQueryModel.data.templates.size() == 0) {
            reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "subscribeMessage miniTemplateQueryModel.data fail");
            return;
        }
        templateQueryData = miniTemplateQueryModel.data;
        // Only show equal to 1 opens the dialog; any other value, such as 0, skips asking the user
        // and reports the templates' current receive state as the result.
        if (templateQueryData.show != 1) {
            submitTemplateReceives();
        } else {
            showSubscribeDialog();
        }
    }

    /**
     * Builds one receive entry per non-null template, copying its id and receive value unchanged.
     */
    private void submitTemplateReceives() {
        List<MiniTemplateReceiveModel> receiveModels = new ArrayList<>();
        for (MiniTemplatSubModel data : templateQueryData.templates) {
            if (data == null) {
                continue;
            }
            MiniTemplateReceiveModel model = new MiniTemplateReceiveModel();
            model.templateid = data.template_id;
            model.receive = data.receive;
            receiveModels.add(model);
        }
        notifyReceiveResults(receiveModels);
    }

    /**
     * Handles the subscribe reply: with a request id the body is parsed and bound to
     * MiniTemplateSubscribeResponse, and without one the gateway's error_code string is forwarded
     * as is instead of a MiniAppErrorCode value.
     */
    private final IMiniAppOpenJsApiInvokeListener subscribeListener = new IMiniAppOpenJsApiInvokeListener() {
        @Override
        public void onOpenJsApiInvoked(MiniAppOpenJsApiInvokeResult invokeResult) {
            if (invokeResult == null) {
                reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "订阅弹出框 服务返回数据为空");
                return;
            }

            LightLogUtil.d("light.subscribe.SubscribeMessageHandler", "onOpenJsApiInvoked   invokeResult.result: =" + invokeResult.result);
            if (!TextUtils.isEmpty(invokeResult.request_id)) {
                JSON jsonData = JSON.parseObject(invokeResult.result);
                if (jsonData == null) {
                    reportErrorCode(MiniAppErrorCode.ERROR_INVALID_GW.code(), "   errorMsg=" + invokeResult.error_message);
                    return;
                }

                try {
                    MiniTemplateSubscribeResponse popResponse = JSON.parseObject(jsonData.toJSONString(), MiniTemplateSubscribeResponse.class);
                    handleSubscribeResponse(popResponse);
                } catch (Exception e) {
                    reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "json 解析错误");
                }
            } else {
                reportError(invokeResult.error_code, invokeResult.error_message);
            }
        }
    };

    private void handleSubscribeResponse(MiniTemplateSubscribeResponse miniTemplateSubscribeResponse) {
        // The data check comes before the code check, so a reply without data is reported as an
        // internal error even if it carries its own code.
        if (null == miniTemplateSubscribeResponse || miniTemplateSubscribeResponse.data == null) {
            reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "subscribeMessage SubscribeResponse data fail");
            return;
        }
        if (miniTemplateSubscribeResponse.code != MiniAppErrorCode.ERR_SUCCESS.code()) {
            reportErrorCode(miniTemplateSubscribeResponse.code, miniTemplateSubscribeResponse.msg);
            return;
        }
        // On success only the response's templateIds map is passed on.
        MiniTemplateSubscribeMessageResultDataModel resultDataModel = new MiniTemplateSubscribeMessageResultDataModel();
        resultDataModel.templateIds = miniTemplateSubscribeResponse.data.templateIds;
        notifySuccess(resultDataModel);
    }


    /**
     * Turns the numeric code into its decimal string, e.g. 5 becomes "5", so both error paths
     * share reportError.
     */
    private void reportErrorCode(int errorCode, String errMsg) {
        reportError(errorCode + "", errMsg);
    }

    /**
     * Every error is traced before the listener is told; with a null listener only the trace
     * remains.
     */
    private void reportError(String errorCode, String errMsg) {
        MiniAppTrace.traceError("light.subscribe.SubscribeMessageHandler", errorCode + ":" + errMsg);
        if (listener != null) {
            listener.onSubscribeMessageError(errorCode, errMsg);
        }
    }

    /**
     * Sends the decision together with every template: keep and operation are string forms chosen
     * by MiniAppSubscribeMessageUtil, and the templates with their select flags are serialized as
     * a JSON array. The network is checked again here because time has passed since the first
     * request.
     */
    private void requestSubscribeMessages(boolean isAccepted, boolean alwaysAllow, @NonNull List<MiniTemplateModel> templates) {
        if (isNetworkUnavailable()) {
            MiniAppErrorCode code = MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_ERR_NETWORK;
            reportErrorCode(code.code(), code.description());
            return;
        }
        String tids = GsonUtil.instance().toJson(templates);
        Map<String, String> param = new HashMap<String, String>(5);
        param.put("keep", MiniAppSubscribeMessageUtil.getKeepStr(alwaysAllow));
        param.put("operation", MiniAppSubscribeMessageUtil.getOperationStr(isAccepted));
        param.put("template_ids", tids);
        MiniAppOpenJsApiInvokeHandler openJsApiInvokeHandler = new MiniAppOpenJsApiInvokeHandler();
        openJsApiInvokeHandler.invoke(appKey, "miniprogram.message.subscribe", param, subscribeListener);
    }

    /**
     * Traces success, then forwards the result if a listener is set.
     */
    private void notifySuccess(@NonNull MiniTemplateSubscribeMessageResultDataModel result) {
        MiniAppTrace.traceInfo("light.subscribe.SubscribeMessageHandler", "subscribe message  success");
        if (listener != null) {
            listener.onSubscribeMessageSuccess(result);
        }
    }

    /**
     * Collapses the entries into a template-id to receive map, e.g. ids a and b with receive
     * values x and y give {a=x, b=y}. A repeated id keeps its last value, and a null list yields
     * an empty map, which the plugin reports as a failure.
     */
    private void notifyReceiveResults(List<MiniTemplateReceiveModel> receiveModels) {
        MiniTemplateSubscribeMessageResultDataModel resultDataModel = new MiniTemplateSubscribeMessageResultDataModel();
        Map<String, String> receiveMap = new ArrayMap<>();
        if (null != receiveModels) {
            for (MiniTemplateReceiveModel data : receiveModels) {
                if (data == null) {
                    continue;
                }
                receiveMap.put(data.templateid, data.receive);
            }
        }
        resultDataModel.templateIds = receiveMap;
        notifySuccess(resultDataModel);
    }


    private void showSubscribeDialog() {
        // The activity is checked again because the dialog opens only after the asynchronous query
        // returns, by which time it may no longer be usable.
        if (!AndTools.isActivitySafeForDialog(activity)) {
            reportErrorCode(MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_INTERNAL.code(), "activity is not safe for dialog");
            return;
        }

        // The handler is passed as the dialog's listener, so the user's choice comes back through
        // onResult.
        SubscribeMessageDialog dialog = new SubscribeMessageDialog(activity, templateQueryData, this);
        dialog.show();
    }


    @Override
    public void onResult(boolean alwaysAllow, boolean isAccepted) {
        LightLogUtil.d("light.subscribe.SubscribeMessageHandler", "onResult accept =  " + alwaysAllow + "  alwaysKeep = " + isAccepted);
        //用户点允许，或者永久允许的话才能订阅
        if (!alwaysAllow && !isAccepted) {
            MiniAppErrorCode code = MiniAppErrorCode.ERR_SUBSCRIBE_MESSAGE_CANCEL;
            reportErrorCode(code.code(), code.description());
            return;
        }
        List<MiniTemplateModel> miniTemplateList = new ArrayList<MiniTemplateModel>();

        // Each non-null template is marked selected according to
        // MiniAppSubscribeMessageUtil.isAccept of its receive value from the query reply.
        for (MiniTemplatSubModel data : templateQueryData.templates) {
            if (data == null) {
                continue;
            }
            MiniTemplateModel model = new MiniTemplateModel();
            model.setSelect(MiniAppSubscribeMessageUtil.isAccept(data.receive));
            model.template_id = data.template_id;
            miniTemplateList.add(model);
        }

        requestSubscribeMessages(alwaysAllow, isAccepted, miniTemplateList);
    }

}
