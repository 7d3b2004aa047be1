/*
 * Adapts LWP RPC responses to ApiEventListener callbacks. onResponse parses the result's data
 * array into a list of the given item class and delivers it, while parse failures and onLwpFail
 * errors go to the listener's onException. A null listener is silently ignored by every
 * notification path.
 */
package com.alibaba.android.search.utils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LwpResponseUtils {
    private static transient IpChange $ipChange;

    public static <T> void onResponse(Response<JSONObject> response, ApiEventListener<List<T>> listener, Class<T> itemClass) {
        if (AndroidInstantRuntime.support($ipChange, "55322")) {
            $ipChange.ipc$dispatch("55322", new Object[]{response, listener, itemClass});
            return;
        }
        JSONObject jsonObject = response.getResult();
        // Any exception here, such as a null result, a missing or non-array data key, or a
        // fastjson parse failure, is reported with code -100 and the exception's message.
        try {

            JSONArray array = jsonObject.getJSONArray("data");
            List<T> resultList = JSON.parseArray(array.toString(), itemClass);
            // Delivery happens inside the try, so an exception thrown by the listener's
            // onDataReceived also reaches the catch and triggers a following onException call.
            notifyDataReceived(resultList, listener);
            LogDebugUtils.logFlow("data: 成功");
        } catch (Exception e) {
            e.printStackTrace();
            notifyException(e, listener);
        }
    }


    private static <T> void notifyException(Exception e, ApiEventListener<T> listener) {
        if (AndroidInstantRuntime.support($ipChange, "55304")) {
            $ipChange.ipc$dispatch("55304", new Object[]{e, listener});
            return;
        }
        if (listener != null) {
            listener.onException("-100", e.getMessage());
        }
    }

    private static <T> void notifyDataReceived(T data, ApiEventListener<T> listener) {
        if (AndroidInstantRuntime.support($ipChange, "55310")) {
            $ipChange.ipc$dispatch("55310", new Object[]{data, listener});
            return;
        }
        if (listener != null) {
            listener.onDataReceived(data);
        }
    }

    public static <T> void onLwpFail(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error, ApiEventListener<T> listener) {
        if (AndroidInstantRuntime.support($ipChange, "55316")) {
            $ipChange.ipc$dispatch("55316", new Object[]{error, listener});
            return;
        }
        if (listener != null) {
            // The server's error code and message are passed through unchanged, unlike the fixed
            // -100 used for local parse failures.
            listener.onException(error.getErrorCode(), error.getMessage());
        }
    }

}
