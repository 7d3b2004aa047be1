/*
 * Base handler for RPC calls that always adds the shared "dt" header filter and can start a
 * main-thread timer that reports a "408" failure. It converts the raw result V into the caller's
 * type T before handing it to the Callback. The success and failure paths both cancel the pending
 * timer before notifying the listener. Subclasses supply the conversion in convertDo.
 */
package com.alibaba.wukong.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.TraceUtils;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;

/**
 * RPC request handler
 *
 */
public abstract class RPCRequestHandler<V, T> extends BaseRequestHandler<V> {
    /**
     * Shared by all handlers, so timeout runnables always run on the main thread.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public String mid;
    public boolean mLocalTimeout = false;
    public Callback<T> mListener;
    public Runnable mRunnable;

    public RPCRequestHandler(Callback<T> listener) {
        this(listener, 0);
    }

    public RPCRequestHandler(final Callback<T> listener, final long timeout) {
        mListener = listener;
        addBeforeFiler(RequestBeforeFilter.getBeforeFilter());

        // The timer is armed inside a before-filter, so it starts counting when the request is
        // filtered, not when the handler is built.
        if (timeout > 0) {
            mLocalTimeout = true;
            addBeforeFiler(new RequestFilter() {
                @Override
                public void filter(RequestContext context) {
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            onException("408", "REQUEST_TIMEOUT_ERR");
                        }
                    };
                    mMainHandler.postDelayed(mRunnable, timeout);
                }
            });
        }
    }

    public abstract T convertDo(final V result);

    @Override
    public void caught(ResultError error, Throwable t) {
        // A null error falls back to code "101001" and the throwable's message, or to
        // "UNKNOWN_ERR" when there is no throwable either.
        final String errorCode = (error == null) ? "101001" : error.code;
        final String errorDesc = (error == null) ? ((t == null) ? "UNKNOWN_ERR" : t.getMessage())
                : error.reason;
        TraceUtils.errorOnce("[TAG] Rpc err",
                "[RPC] err " + getUrl() + " " + errorCode + " " + errorDesc, "base");
        onException(errorCode, errorDesc);
    }

    /**
     * exception callback
     *
     * @param code   error code
     * @param reason reason
     */
    public void onException(String code, String reason) {
        // Cancels the pending timeout runnable; when the timeout runnable itself calls this, the
        // removal has nothing left to remove.
        if (mLocalTimeout) {
            mMainHandler.removeCallbacks(mRunnable);
        }

        if (null != mListener) {
            mListener.onException(code, reason);
        }
    }

    @Override
    public void onSuccess(final V result) {
        if (mLocalTimeout) {
            mMainHandler.removeCallbacks(mRunnable);
        }

        TraceUtils.infoOnce("[TAG] Rpc succ", "[RPC] succ " + getUrl(), "base");
        if (null != mListener) {
            // convertDo runs on whichever thread delivers onSuccess, and its return value, even
            // null, is passed on.
            mListener.onSuccess(convertDo(result));
        }
    }

    public String getUrl() {
        Request.Builder builder = getRequestBuilder();
        return (null != builder) ? builder.url() : null;
    }

    /**
     * mid
     *
     * @return mid
     */
    public String getMid() {
        // The mid is generated lazily once and stored in the request with put, so repeated calls
        // return the same id.
        if (TextUtils.isEmpty(mid)) {
            mid = MessageID.genMid();
            put("mid", mid);
        }
        return mid;
    }
}
