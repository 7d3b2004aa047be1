/*
 * Adapts RequestCallback so that results reach subclasses through two abstract hooks, posted
 * through MainLooperHandler. A success is posted and delivered to onLoadSuccess. A failure first
 * runs the parent's caught handling, then handleCaught posts caughtImpl, which turns the
 * ResultError into an onException call. Subclasses supply only onException and onLoadSuccess, and
 * the nested filter can add a mid header to outgoing requests.
 */
package com.alibaba.lightapp.runtime.idl;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.service.ResultError;

public abstract class HttpOverLwpRequestCallback<T> extends RequestCallback<T> {
    private static transient IpChange $ipChange;

    @Override
    public abstract void onException(String code, String reason, Throwable throwable);

    @Override
    public abstract void onLoadSuccess(T t);

    @Override
    protected void handleCaught(final ResultError error, final Throwable t) {
        if (AndroidInstantRuntime.support($ipChange, "57831")) {
            $ipChange.ipc$dispatch("57831", new Object[]{this, error, t});
            return;
        }
        // Posting rather than calling directly means caughtImpl runs later on the looper, after
        // caught has returned to its caller.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "57787")) {
                    $ipChange.ipc$dispatch("57787", new Object[]{this});
                    return;
                }
                HttpOverLwpRequestCallback.this.caughtImpl(error, t);
            }
        });
    }

    @Override
    public void caught(ResultError error, Throwable t) {
        if (AndroidInstantRuntime.support($ipChange, "57822")) {
            $ipChange.ipc$dispatch("57822", new Object[]{this, error, t});
            return;
        }
        super.caught(error, t);
        handleCaught(error, t);
    }

    @Override
    protected void caughtImpl(ResultError error, Throwable t) {
        if (AndroidInstantRuntime.support($ipChange, "57826")) {
            $ipChange.ipc$dispatch("57826", new Object[]{this, error, t});
        } else if (error != null) {
            onException(error.code, error.reason, t);
        } else {
            onException("", "", t);
        }
    }

    @Override
    public void onSuccess(final T result) {
        if (AndroidInstantRuntime.support($ipChange, "57837")) {
            $ipChange.ipc$dispatch("57837", new Object[]{this, result});
            return;
        }
        // The Runnable captures the result, so onLoadSuccess receives that same object once the
        // looper runs it.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "57796")) {
                    $ipChange.ipc$dispatch("57796", new Object[]{this});
                    return;
                }
                HttpOverLwpRequestCallback.this.onLoadSuccess(result);
            }
        });
    }

    public static class RequestBeforeFilter implements RequestFilter {
        private static transient IpChange $ipChange;
        private String mid;

        @Override
        public void filter(RequestContext context) {
            if (AndroidInstantRuntime.support($ipChange, "57806")) {
                $ipChange.ipc$dispatch("57806", new Object[]{this, context});
                return;
            }
            // The header is set only when mid is non-empty; null or "" leaves the request
            // unchanged.
            if (!TextUtils.isEmpty(this.mid)) {
                context.getRequestBuilder().header("mid", this.mid);
            }
        }
    }
}
