/*
 * Base for the callbacks in this package: it attaches the shared header filter on construction and
 * hands both outcomes to MainLooperHandler before subclasses see them. A failure goes through
 * caught, which logs when both the request builder and the error exist, then through handleCaught.
 * handleCaught posts caughtImpl, which calls onException. A success goes from onSuccess to a
 * posted onLoadSuccess. Subclasses implement only those two hooks, and both run from runnables
 * posted through MainLooperHandler.
 */
package com.alibaba.android.dingtalkbase.rpc;

import cn.alrebex.trafficsecurity.baxia.BaxiaThrowable;

import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.WKManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.rlog.RLog;

public abstract class RequestCallback<T> extends BaseRequestHandler<T> {
    private static transient IpChange $ipChange;

    public RequestCallback() {
        addBeforeFiler(RequestBeforeFilter.getBeforeFilter());
    }

    /**
     * Returns true only for a BaxiaThrowable whose own isBaxiaError says so. Any other object
     * gives false, and so does null, because instanceof fails on null.
     */
    public static boolean isBaxiaError(Object error) {
        if (AndroidInstantRuntime.support($ipChange,"43569")) {
            return (boolean) $ipChange.ipc$dispatch("43569",new Object[]{error});
        }
        if (error instanceof BaxiaThrowable) {
            return((BaxiaThrowable) error).isBaxiaError();
        }
        return  false;
    }

    @Override
    public void caught(final ResultError e, final Throwable t) {
        if (AndroidInstantRuntime.support($ipChange,"43547")) {
            $ipChange.ipc$dispatch("43547",new Object[]{this,e,t});
            return;
        }
        super.caught(e, t);
        Request.Builder request = getRequestBuilder();
        // Logging needs the builder for the url and the error for code and reason. The line also
        // records whether the network and the WKManager connection were up at the moment of
        // failure.
        if (request != null && e != null) {
            RLog.e("lwp", "request_fail", request.url() + " code:" + e.code + " msg:" + e.reason +
                                                  " net:" + NetworkUtil.isNetworkConnected() + " lwp:" + WKManager.isConnected());
        }
        handleCaught(e, t);
    }

    /**
     * 将失败结果转交给 onException
     */
    protected void caughtImpl(final ResultError e, final Throwable t) {
        if (AndroidInstantRuntime.support($ipChange,"43555")) {
            $ipChange.ipc$dispatch("43555",new Object[]{this,e,t});
            return;
        }
        // With no ResultError, onException still fires, with empty code and reason, leaving only
        // the Throwable to describe the failure.
        if (e != null) {
            onException(e.code, e.reason, t);
        } else {
            onException("", "", t);
        }
    }

    protected void handleCaught(final ResultError e, final Throwable t) {
        if (AndroidInstantRuntime.support($ipChange,"43564")) {
            $ipChange.ipc$dispatch("43564",new Object[]{this,e,t});
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange,"43512")) {
                    $ipChange.ipc$dispatch("43512",new Object[]{this});
                    return;
                }
                caughtImpl(e, t);
            }
        });
    }

    @Override
    public void onSuccess(final T t) {
        if (AndroidInstantRuntime.support($ipChange,"43577")) {
            $ipChange.ipc$dispatch("43577",new Object[]{this,t});
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange,"43528")) {
                    $ipChange.ipc$dispatch("43528",new Object[]{this});
                    return;
                }
                onLoadSuccess(t);

            }
        });
    }

    public abstract void onException(String errorCode, String reason,
                                     Throwable throwable);

    public abstract void onLoadSuccess(T t);
}
