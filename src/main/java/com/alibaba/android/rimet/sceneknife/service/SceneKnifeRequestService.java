/*
 * Reports a signal's lifecycle to the server through PushConfigCallbackService. receiveSignal
 * sends receive_ack when a signal arrives, and finishSignal sends execute_ok or execute_fail, with
 * parameters, once the signal has run. Both build a CallbackRequest from the signal's task id,
 * resolved scene type and receive time, and attach a callback proxy that only traces the outcome.
 * Neither retries nor reports a failure to its caller, and bind and unbind do nothing.
 */
package com.alibaba.android.rimet.sceneknife.service;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.selrovel.idl.client.RequestHandler;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.extension.IRequestService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SceneKnifeRequestService implements IRequestService {
    public static final String STATUS_OK = "execute_ok";
    public static final String STATUS_ACK = "receive_ack";

    @Override
    public void bind() {

    }

    @Override
    public void unbind() {

    }

    @NonNull
    private String resolveSceneType(@NonNull Signal signal) {
        // Falls back to type_signal when the scene type is empty, so the request carries a named
        // type.
        return StringUtil.isEmpty(signal.getSceneType()) ? "type_signal" : signal.getSceneType();
    }

    @Override
    public void finishSignal(@NonNull final ExecuteResp executeResp) {
        Signal signal = executeResp.getSignal();
        if (signal == null) {
            TraceUtils.trace("scene_knife", "finishSignal", "signal is null");
            // Without a signal there is no task id to report, so nothing is sent after the trace
            // and the assertion.
            AssertUtil.fail("signal is null");
            return;
        }

        CallbackRequest request = new CallbackRequest();
        request.task_id = signal.getTaskId();
        request.type = resolveSceneType(signal);

        // The fixed keys are written first and the extInfo entries after them, so an extInfo key
        // such as signal_code replaces the standard value.
        request.paramMap = new HashMap<>();
        request.paramMap.put("signal_status", String.valueOf(executeResp.getSignalStatus()));
        request.paramMap.put("signal_code", signal.getCode());
        request.paramMap.put("biz_code", executeResp.getBizCode());
        if (!CollectionUtil.isEmpty(signal.getExtInfo())) {
            for (Map.Entry<String, String> entry : signal.getExtInfo().entrySet()) {
                request.paramMap.put(entry.getKey(), entry.getValue());
            }
        }

        // Any unsuccessful response is reported as execute_fail; there is no status between ok and
        // fail.
        if (executeResp.isSuccess()) {
            request.status = STATUS_OK;
        } else {
            request.status = "execute_fail";
        }
        request.time = signal.getReceiveTime();

        // Both callbacks only log the outcome, so the server's answer has no effect on how the
        // signal is handled.
        BaseCallbackProxy<LwpResponse> callback = new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                TraceUtils.trace("scene_knife", "finishSignal", "taskId:" + signal.getTaskId() +
                        " code:" + signal.getCode() + "fail:" + error.toString());
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                TraceUtils.trace("scene_knife", "finishSignal", "taskId:" + signal.getTaskId() +
                        " code:" + signal.getCode() + " success:" + response.getResult().toString());
            }
        };
        TraceUtils.trace("scene_knife", "finishSignal", "start request taskId:" + signal.getTaskId() +
                " code:" + signal.getCode());
        // The raw cast lets the LwpResponse-typed proxy serve as the handler that the interface
        // types for LwpCommonResponse.
        LwpServiceProxy.get(PushConfigCallbackService.class).callback(request, (RequestHandler) callback);
    }

    @Override
    public void receiveSignal(@NonNull final Signal signal) {

        // The acknowledgement carries no paramMap, so the server receives only the task id, type,
        // ack status and receive time.
        CallbackRequest request = new CallbackRequest();
        request.task_id = signal.getTaskId();
        request.type = resolveSceneType(signal);
        request.status = STATUS_ACK;
        request.time = signal.getReceiveTime();


        // The signal is final so that both callbacks can read its task id and code when they log
        // the outcome.
        BaseCallbackProxy<LwpResponse> callback = new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                TraceUtils.trace("scene_knife", "receiveSignal", "taskId:" + signal.getTaskId() +
                        " code:" + signal.getCode() + "fail:" + error.toString());
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                TraceUtils.trace("scene_knife", "receiveSignal", "taskId:" + signal.getTaskId() +
                        " code:" + signal.getCode() + " success:" + response.getResult().toString());
            }
        };
        TraceUtils.trace("scene_knife", "receiveSignal", "start request taskId:" + signal.getTaskId() +
                " code:" + signal.getCode());
        LwpServiceProxy.get(PushConfigCallbackService.class).callback(request, (RequestHandler) callback);
    }
}
