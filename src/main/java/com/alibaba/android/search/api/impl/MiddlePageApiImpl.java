/*
 * Implements the middle-page fetch: searchMiddlePage sends an empty MiddlePageRequest through the
 * SearchMiddlePageService proxy, and its callback routes the outcome into two private helpers.
 * Errors go to reportError, which passes the code and message to the listener's onException.
 * Successful responses go to handleResponse, which checks for a result and then posts work through
 * ThreadManager. That work pulls the "data" object, strips escaped newline sequences and parses
 * the text with fastjson into a RecommendBean for onDataReceived. Every method first checks
 * AndroidInstantRuntime and, when it is supported, hands the call to $ipChange and returns.
 */
package com.alibaba.android.search.api.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.api.IMiddlePageApi;
import com.alibaba.android.search.api.idl.model.MiddlePageRequest;
import com.alibaba.android.search.api.idl.service.SearchMiddlePageService;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.model.middlepage.RecommendBean;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class MiddlePageApiImpl implements IMiddlePageApi {
    /**
     * Shared by the error callback and by the empty-result branch of handleResponse, so both
     * failure paths reach onException with the Error's code and message; with a null listener the
     * failure is dropped.
     */
    private void reportError(Error error, final ApiEventListener<RecommendBean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "18464")) {
            $ipChange.ipc$dispatch("18464", new Object[] { this, error, listener });
            return;
        }
        if (listener != null) {
            listener.onException(error.getErrorCode(), error.getMessage());
        }
    }

    private void handleResponse(final Response<JSONObject> response, final ApiEventListener<RecommendBean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "18473")) {
            $ipChange.ipc$dispatch("18473", new Object[] { this, response, listener });
            return;
        }
        // A missing response, or one without a result, is reported at once through a newly built
        // Error, before any work is posted.
        if (response == null || response.getResult() == null) {
            reportError(Error.error("", ""), listener);
        } else {
            // Parsing runs inside a Runnable handed to ThreadManager.post, so onDataReceived is
            // called from whichever thread runs that task, not from this callback.
            ThreadManager.post(0, new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "18447")) {
                        $ipChange.ipc$dispatch("18447", new Object[] { this });
                        return;
                    }
                    JSONObject resultJson = response.getResult();
                    JSONObject dataJson = resultJson.optJSONObject("data");
                    // a response without a "data" object carries nothing to parse
                    if (dataJson == null) {
                        // In this case the listener receives neither data nor an exception.
                        return;
                    }
                    final String data = dataJson.toString();
                    // Without a listener there is nothing to deliver, so the parse is skipped.
                    if (!TextUtils.isEmpty(data) && listener != null) {
                        // The literal "\\n" is a backslash followed by n, so this removes escaped
                        // newlines from the serialized text: a value written as "a\nb" becomes
                        // "ab".
                        String newData = data.replace("\\n", "");
                        // No try/catch surrounds this parse, so a parse exception raised here is
                        // not routed to onException.
                        RecommendBean result = JSON.parseObject(newData, RecommendBean.class);
                        listener.onDataReceived(result);
                    }
                }
            });
        }
    }

    @Override
    public void searchMiddlePage(final ApiEventListener<RecommendBean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "18480")) {
            $ipChange.ipc$dispatch("18480", new Object[] { this, listener });
            return;
        }
        // The request is a freshly built MiddlePageRequest whose paramMap is left null; the
        // anonymous BaseCallbackProxy splits the reply between onResponse and onError.
        LwpServiceProxy.get(SearchMiddlePageService.class).operationHotWord(new MiddlePageRequest(), new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            // Logs the raw result, then leaves all checking and parsing to handleResponse.
            public void onResponse(Response<JSONObject> response) {
                if (AndroidInstantRuntime.support($ipChange, "18369")) {
                    $ipChange.ipc$dispatch("18369", new Object[] { this, response });
                    return;
                }
                LogDebugUtils.logMid("网络onResponse() called with: response = [" + response.getResult() + "]");
                handleResponse(response, listener);
            }

            // Logs a fixed marker rather than the error details and passes the Error straight to
            // reportError.
            public void onError(Error error) {
                if (AndroidInstantRuntime.support($ipChange, "18307")) {
                    $ipChange.ipc$dispatch("18307", new Object[] { this, error });
                    return;
                }
                LogDebugUtils.logMid("网络onResponse() called with: response = [error]");
                reportError(error, listener);
            }
        });
    }

    /**
     * Static and transient; the support checks in this class's own methods read it, while each
     * anonymous class declares its own.
     */
    private static transient IpChange $ipChange;
}
