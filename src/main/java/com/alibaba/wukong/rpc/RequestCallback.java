/*
 * Adapts an RPC request handler to a Callback. On success it logs the request URL once and
 * forwards the result. On error, caught builds a code and reason and routes them through
 * onException. The flag set in the constructor decides whether delivery goes through CallbackUtils
 * or straight to the callback, where a null callback is skipped. getMid creates one message id on
 * demand and stores it in the request as its mid entry.
 */
package com.alibaba.wukong.rpc;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.base.RequestBeforeFilter;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

@Deprecated
public abstract class RequestCallback<T> extends BaseRequestHandler<T> {

    public Callback<T> mCallback;
    public boolean mMainThread = false;
    public String mMid;

    public RequestCallback(Callback<T> callback) {
        this(callback, false);
    }

    public RequestCallback(Callback<T> callback, boolean mainThread) {
        // Each instance registers the shared before filter from RequestBeforeFilter when it is
        // constructed.
        addBeforeFiler(RequestBeforeFilter.getBeforeFilter());
        mCallback = callback;
        mMainThread = mainThread;
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        // With no ResultError the code falls back to 101001, and the reason to the throwable's
        // message, or to UNKNOWN_ERR when the throwable is also null.
        String code = error == null ? "101001"
                : error.code;
        String reason = error == null ? (throwable == null ? "UNKNOWN_ERR" : throwable.getMessage())
                : error.reason;
        TraceUtils.errorOnce("[TAG] Rpc err", "[RPC] err " + getUrl() + " " + code + " " + reason,
                "base");
        onException(code, reason);
    }

    public String getMid() {
        // The id is generated only on the first call. Later calls return the cached value without
        // putting it into the request again.
        if (TextUtils.isEmpty(mMid)) {
            mMid = MessageID.genMid();
            put("mid", mMid);
        }
        return mMid;
    }

    /**
     * 获得接口URL
     */
    public String getUrl() {
        Request.Builder builder = getRequestBuilder();
        return builder != null ? builder.url() : null;
    }

    /**
     * 回调请求异常
     * 
     * @param code
     * @param reason
     */
    public void onException(String code, String reason) {
        if (mMainThread) {
            CallbackUtils.onException(mCallback, code, reason);
        } else {
            if (mCallback != null) {
                mCallback.onException(code, reason);
            }
        }
    }

    @Override
    public void onSuccess(T result) {
        TraceUtils.infoOnce("[TAG] Rpc succ", "[RPC] succ " + getUrl(), "base");
        if (mMainThread) {
            CallbackUtils.onSuccess(mCallback, result);
        } else {
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }
    }

}
