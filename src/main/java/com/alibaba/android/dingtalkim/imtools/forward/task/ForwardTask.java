package com.alibaba.android.dingtalkim.imtools.forward.task;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.imtools.forward.params.ForwardParams;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

/**
 * Forward processing task, which executes the actual forwarding of the message.
 */
public abstract class ForwardTask<Output> {
    protected EventButler mEventButler;

    public ForwardTask() {
        // The event butler is looked up once per task instance, when it is constructed.
        this.mEventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
    }

    /**
     * forward the message.
     * @param params possible instances of {ForwardSingleParams, ForwardBatchParams, ForwardCombineParams}.
     * @see ForwardSingleParams
     * @see ForwardBatchParams
     * @see ForwardCombineParams
     */
    abstract public void forward(ForwardParams params);

    /**
     * callback for an Exception in Task.
     * @param params forward params
     * @param errorCode errorCode
     * @param reason reason
     */
    protected void onCallbackException(ForwardParams params, String errorCode, String reason) {
        // Both callback helpers do nothing when params or its callback is null.
        if (params != null && params.callback != null) {
            params.callback.onException(errorCode, reason);
        }
    }

    /**
     * callback for a Forward Success in Task.
     * @param params forward params
     * @param result Forward result.
     * @see ForwardParams
     */
    protected void onCallbackSuccess(ForwardParams params, Output result) {
        if (params != null && params.callback != null) {
            params.callback.onSuccess(result);
        }
    }

    protected void onParamsError(ForwardParams params) {
        onParamsError(params, null);
    }

    /**
     * A params error always reports an empty error code. A null or empty errorMsg falls back to
     * "params is incorrect".
     */
    protected void onParamsError(ForwardParams params, String errorMsg) {
        if (params == null || params.callback == null) {
            return;
        }
        String reason = "params is incorrect";
        if (!TextUtils.isEmpty(errorMsg)) {
            reason = errorMsg;
        }
        params.callback.onException("", reason);
    }
}
