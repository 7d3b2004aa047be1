/*
 * Requests a topic container's head info from FeedContainerService over LwpServiceProxy and
 * reports the outcome through a three-way Callback. requestDetail builds the request parameters
 * and starts getContainerHead without waiting for it. An anonymous BaseCallbackProxy then reads
 * the JSON result. It reads the status field, parses the data object with GsonUtil into a
 * ContainerHeadInfo, and calls onSuccess, onOffline or onError. Every failure inside onResponse
 * goes through the proxy's own onError, which forwards to callback.onError, so callers see one
 * error path.
 */
package com.alibaba.android.uc.business.topic.service;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedContainerHeadReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedContainerService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.container.ContainerHeadInfo;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public final class TopicRequestService {
    private static transient IpChange $ipChange;

    /**
     * Each branch of onResponse calls exactly one of these. onError covers transport and payload
     * failures, onOffline receives the server message for status 7, and onSuccess receives a
     * non-null parsed head.
     */
    public interface Callback<T> {
        void onError(Error error);

        void onOffline(String str);

        void onSuccess(@NonNull T t);
    }

    public static final void requestDetail(String containerId, String params, final Callback<ContainerHeadInfo> callback) {
        // When the runtime reports support for this method's key, the call is forwarded to
        // $ipChange and the body below is skipped. The same check opens every method in these
        // files.
        if (AndroidInstantRuntime.support($ipChange, "90424")) {
            $ipChange.ipc$dispatch("90424", new Object[]{containerId, params, callback});
            return;
        }
        FeedContainerHeadReqParams feedContainerHeadReqParams = new FeedContainerHeadReqParams();
        feedContainerHeadReqParams.containerId = containerId;
        // paramMap stays null when params is empty, so the request then carries only the container
        // id.
        if (StringUtil.isNotEmpty(params)) {
            feedContainerHeadReqParams.paramMap = new HashMap<>();
            feedContainerHeadReqParams.paramMap.put("iflow_transfer_info_map", params);
        }
        LwpServiceProxy.get(FeedContainerService.class).getContainerHead(feedContainerHeadReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(Error error) {
                if (AndroidInstantRuntime.support($ipChange, "90422")) {
                    $ipChange.ipc$dispatch("90422", new Object[]{this, error});
                    return;
                }
                callback.onError(error);
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                if (AndroidInstantRuntime.support($ipChange, "90423")) {
                    $ipChange.ipc$dispatch("90423", new Object[]{this, response});
                } else if (response == null || response.getResult() == null) {
                    onError(Error.error(String.valueOf(1), "response null"));
                } else {
                    JSONObject result = response.getResult();
                    // A missing status defaults to 1, so a result without one is an error, not a
                    // success. For example, {"message":"x"} gives optInt 1, and onError gets code
                    // "" (optString of a missing key) and message "x".
                    int optInt = result.optInt("status", 1);
                    if (optInt != 0) {
                        if (optInt != 7) {
                            onError(Error.error(result.optString("status"), result.optString("message")));
                        } else {
                            callback.onOffline(result.optString("message"));
                        }
                    } else {
                        // A missing or non-object data field yields null here and is reported as
                        // "data null".
                        JSONObject optJSONObject = result.optJSONObject("data");
                        if (optJSONObject == null) {
                            onError(Error.error(String.valueOf(1), "data null"));
                            return;
                        }
                        // The data object is turned back into a string so GsonUtil can parse it; a
                        // null from the parser is reported as "info null".
                        ContainerHeadInfo containerHeadInfo = GsonUtil.parse(optJSONObject.toString(), ContainerHeadInfo.class);
                        if (containerHeadInfo == null) {
                            onError(Error.error(String.valueOf(1), "info null"));
                        } else {
                            callback.onSuccess(containerHeadInfo);
                        }
                    }
                }
            }
        });
    }
}
