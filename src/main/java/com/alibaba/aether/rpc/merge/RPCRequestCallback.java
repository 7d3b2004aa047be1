/*
 * Shared callback for one merged plain request. Any number of ApiEventListeners attach through
 * addCallback. On success, fromData converts the response on the manager's thread, and the result
 * or error is posted to the main looper for each listener. takeListeners reports completion to the
 * manager and hands over the listener set in one step.
 */
package com.alibaba.aether.rpc.merge;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * 请求回调由completedCallback提供的线程执行<br>
 * 结果在主线程分发给所有已注册的监听<br>
 */
public abstract class RPCRequestCallback<T, E> extends RequestCallback<T> {

    /**
     * A set, so adding the same listener twice notifies it once. Null means either nothing was
     * added yet or the set was already taken.
     */
    private Set<ApiEventListener<E>> listeners  = null;
    private Object                   name       = null;                        //合并请求的Key

    private IRPCEfficiencyCallback   completedCallback = null;

    private void notifyCompleted() {
        if (completedCallback != null) {
            completedCallback.onRequestCompleted(this);
        }
    }

    /**
     * Even a null listener creates an empty set, which a later notify hands over and loops through
     * with no effect.
     */
    public void addCallback(ApiEventListener<E> listener) {
        if (listeners == null) {
            listeners = new HashSet<ApiEventListener<E>>();
        }

        if (listener != null) {
            listeners.add(listener);
        }
    }

    protected abstract E fromData(T data);

    public Object getName() {
        return name;
    }

    /**
     * The listeners are taken before posting, so the main-thread loop works on a set this callback
     * no longer holds; anything added later lands in a new set.
     */
    public void notifyException(final String code, final String msg, final Throwable throwable) {

        final Set<ApiEventListener<E>> listeners = takeListeners();

        if (listeners != null) {
            MainLooperHandler.instance().post(new Runnable() {

                @Override
                public void run() {
                    for (ApiEventListener<E> listener : listeners) {
                        if (listener != null) {
                            listener.onException(code, msg);
                        }
                    }
                }
            });
        }
    }

    public void notifySuccess(final E result) {

        final Set<ApiEventListener<E>> listeners = takeListeners();

        if (listeners != null) {
            MainLooperHandler.instance().post(new Runnable() {

                @Override
                public void run() {
                    for (ApiEventListener<E> listener : listeners) {
                        if (listener != null) {
                            listener.onDataReceived(result);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onException(final String code, final String msg, final Throwable throwable) {
        // Without a completion handler the error is not passed on to listeners.
        if (completedCallback == null) {
            return;
        }

        completedCallback.execute(new Runnable() {
            @Override
            public void run() {
                notifyException(code, msg, throwable);
            }
        });
    }

    @Override
    public void onLoadSuccess(final T data) {

    }

    @Override
    public void onSuccess(final T data) {
        // Without a completion handler the response is not converted or delivered.
        if (completedCallback == null) {
            return;
        }

        completedCallback.execute(new Runnable() {

            @Override
            public void run() {
                // fromData runs on the manager's thread; only the listener calls are posted to the
                // main looper.
                E result = fromData(data);
                notifySuccess(result);
            }
        });
    }

    public void setName(Object name) {
        this.name = name;
    }

    public void setOnCompletedHandler(IRPCEfficiencyCallback completedCallback) {
        this.completedCallback = completedCallback;
    }

    /**
     * notifyCompleted removes this callback from the manager's map by name first. A task arriving
     * after that starts a fresh request instead of joining one whose listeners were already taken.
     */
    protected Set<ApiEventListener<E>> takeListeners() {
        notifyCompleted();
        Set<ApiEventListener<E>> callbacks = listeners;
        listeners = null;
        return callbacks;
    }
}
