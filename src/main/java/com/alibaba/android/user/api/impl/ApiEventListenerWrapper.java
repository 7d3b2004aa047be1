/*
 * Decorates another ApiEventListener so that a subclass can react to each callback before it is
 * forwarded. Each public callback first checks $ipChange for a replacement. If none is registered,
 * it runs its protected Inner hook and then passes the same arguments to the wrapped listener, if
 * one was given. The public callbacks are final, so subclasses change behaviour only through the
 * Inner hooks, whose default bodies do nothing.
 */
package com.alibaba.android.user.api.impl;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ApiEventListenerWrapper<T> implements ApiEventListener<T> {
    /**
     * Holds a replacement implementation. For each method's string key,
     * AndroidInstantRuntime.support tells whether that method should hand its arguments to
     * ipc$dispatch and skip its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * May be null, in which case each callback stops after its Inner hook.
     */
    private ApiEventListener<T> wrappedListener;

    public ApiEventListenerWrapper(ApiEventListener<T> wrappedListener) {
        this.wrappedListener = wrappedListener;
    }

    /**
     * The hook runs before forwarding, so a subclass sees the data before the wrapped listener
     * does.
     */
    @Override
    public final void onDataReceived(T data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8125")) {
            change.ipc$dispatch("8125", new Object[]{this, data});
            return;
        }
        onDataReceivedInner(data);
        if (this.wrappedListener != null) {
            this.wrappedListener.onDataReceived(data);
        }
    }

    @Override
    public final void onException(String errorCode, String errorMsg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8239")) {
            change.ipc$dispatch("8239", new Object[]{this, errorCode, errorMsg});
            return;
        }
        onExceptionInner(errorCode, errorMsg);
        if (this.wrappedListener != null) {
            this.wrappedListener.onException(errorCode, errorMsg);
        }
    }

    @Override
    public final void onProgress(Object progressData, int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8335")) {
            change.ipc$dispatch("8335", new Object[]{this, progressData, progress});
            return;
        }
        onProgressInner(progressData, progress);
        if (this.wrappedListener != null) {
            this.wrappedListener.onProgress(progressData, progress);
        }
    }

    /**
     * The default does nothing; override it to act on the data ahead of the wrapped listener.
     */
    protected void onDataReceivedInner(T data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8138")) {
            change.ipc$dispatch("8138", new Object[]{this, data});
        }
    }

    protected void onExceptionInner(String errorCode, String errorMsg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8286")) {
            change.ipc$dispatch("8286", new Object[]{this, errorCode, errorMsg});
        }
    }

    protected void onProgressInner(Object progressData, int progress) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8445")) {
            change.ipc$dispatch("8445", new Object[]{this, progressData, progress});
        }
    }
}
