/*
 * Wraps a caller's ServiceCallback so that each request gets exactly one outcome. Creating the
 * proxy arms a delayed timeout task and marks the request started. Whichever of onSuccess, onError
 * or the timeout reaches finish() first wins, and later results are ignored. The winner cancels
 * the timeout, reports to the monitor and logs in debug builds. It then delivers on the UI thread
 * or on the current thread, as the request asks.
 */
package com.calteno.open.service.hub.core;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.config.Error;
import com.calteno.open.service.hub.monitor.IServiceMonitor;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.BaseSetting;
import com.calteno.open.service.hub.utils.Log;

/**
 * @description Proxy callback that adds a timeout, monitoring and optional main-thread delivery
 */
public class ServiceCallbackProxy<T> implements ServiceCallback {
    /**
     * Reports the timeout through onError, so a result arriving later reaches nobody.
     */
    private final Runnable timeoutTask = new Runnable() {
        public void run() {
            onError(Error.SERVICE_TIME_OUT.getCode(), Error.SERVICE_TIME_OUT.getMessage());
            // When delivery goes to the UI thread, onError has only posted it, and the posted task
            // reads callback later, so clearing callback here would drop the timeout error; in
            // direct mode the error has already been delivered.
            if (!request.isCallbackInMain()) {
                callback = null;
            }
        }
    };
    /**
     * Set once, under this object's lock, by finish(), so the timeout thread and the thread
     * reporting a result cannot both deliver.
     */
    private boolean finished;
    private final IServiceMonitor monitor;
    private final Request<T> request;
    private ServiceCallback callback;

    private ServiceCallbackProxy(Request<T> request, ServiceCallback callback, long timeout,
                                 IServiceMonitor monitor) {
        this.request = request;
        this.callback = callback;
        this.monitor = monitor;
        if (request != null) {
            // A null request arms no timeout, so the proxy then only forwards whatever outcome it
            // is given.
            ThreadManager.postDelayed(2, timeoutTask, timeout);
            request.start();
        }
    }

    private void notifyError(int code, String msg) {
        // Copied to a local so that a concurrent clear by the timeout task cannot turn the null
        // check into a null dereference.
        ServiceCallback cb = callback;
        if (null != cb) {
            cb.onError(code, msg);
        }
    }

    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }

    private void notifyErrorInMain(int code, StringBuilder sb) {
        notifyError(code, sb.toString());
    }

    private void notifySuccessInMain(Response ret) {
        notifySuccess(ret);
    }

    private void cancelTimeout() {
        if (request != null) {
            request.stop();
        }
        ThreadManager.removeRunnable(timeoutTask);
    }

    private void notifySuccess(Response ret) {
        ServiceCallback cb = callback;
        if (null != cb) {
            cb.onSuccess(ret);
        }
    }

    public static <T> ServiceCallbackProxy<T> newInstance(Request<T> request, ServiceCallback cb,
                                                          IServiceMonitor m) {
        return new ServiceCallbackProxy<>(request, cb,
                null != request ? request.getTimeout() : 10000L, m);
    }

    @Override
    public void onError(final int resultCode, final String resultMsg) {
        if (!finish()) {
            return;
        }
        cancelTimeout();
        // For service user and method login, a timeout yields the text user | login | service time
        // out, used for both the monitor and the callback.
        final StringBuilder sb = new StringBuilder();
        if (null != request) {
            sb.append(request.getService()).append(" | ").append(request.getMethod()).append(" | ");
        }
        sb.append(resultMsg);
        if (null != monitor) {
            monitor.monitorError(request, resultCode, sb.toString());
        }
        if (BaseSetting.isDebug()) {
            Log.d("error code: " + resultCode + ",error message " + resultMsg + "  ,error request: " +
                    (null == request ? "request is null" : request.toString()));
        }
        if (null != request && request.isCallbackInMain()) {
            ThreadManager.runOnUiThread(() -> notifyErrorInMain(resultCode, sb));
        } else {
            notifyError(resultCode, sb.toString());
        }
    }

    @Override
    public void onSuccess(final Response response) {
        // A success that arrives after the timeout has fired is dropped here.
        if (!finish()) {
            return;
        }
        cancelTimeout();
        if (null != monitor) {
            monitor.monitorSuccess(request, response);
        }
        if (BaseSetting.isDebug()) {
            Log.d("success request: " + (null == request ? "request is null" : request.toString()));
        }
        if (null != request && request.isCallbackInMain()) {
            ThreadManager.runOnUiThread(() -> notifySuccessInMain(response));
        } else {
            notifySuccess(response);
        }
    }
}
