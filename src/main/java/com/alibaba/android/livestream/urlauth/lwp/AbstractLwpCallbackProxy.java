/*
 * Delivers a single outcome for a request callback. The constructor adds a request filter with a
 * 10000 ms timeout. armTimeout stores an adapter and posts a 20000 ms fallback task. Whichever
 * comes first, success, exception or the fallback, takes the adapter and passes the result on.
 * parse turns the raw payload into an LwpResponse for that adapter.
 */
package com.alibaba.android.livestream.urlauth.lwp;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.wukong.base.RPCRequestFilter;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

@Deprecated
public abstract class AbstractLwpCallbackProxy<T> extends RequestCallback<T> implements ResponseListener {
    private RequestCallbackAdapter adapter;

    public AbstractLwpCallbackProxy() {
        RPCRequestFilter requestFilter = new RPCRequestFilter();
        requestFilter.setTimeout(10000L);
        addBeforeFiler(requestFilter);
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            RequestCallbackAdapter current = takeAdapter();
            if (current != null) {
                current.onException(LwpLocalError.TIME_OUT.code, LwpLocalError.TIME_OUT.message, null);
            }
        }
    };

    /**
     * The adapter must be stored before any outcome arrives. Otherwise takeAdapter returns null
     * and the outcome is dropped.
     */
    void armTimeout(RequestCallbackAdapter adapter) {
        synchronized (this) {
            this.adapter = adapter;
        }
        // Once the delay ends, this task reports TIME_OUT unless an outcome has already removed it
        // and taken the adapter.
        ThreadManager.postDelayed(2, timeoutTask, 20000L);
    }

    /**
     * Synchronized so that a read-and-clear racing with another one hands the adapter to only one
     * caller.
     */
    private synchronized RequestCallbackAdapter takeAdapter() {
        RequestCallbackAdapter current = adapter;
        adapter = null;
        return current;
    }

    @Override
    public final void onException(String statusCode, String message, Throwable e) {
        // Cancel the timeout before delivering. Taking the adapter atomically means only the
        // first outcome reaches it.
        ThreadManager.removeRunnable(timeoutTask);
        RequestCallbackAdapter current = takeAdapter();
        if (current != null) {
            current.onException(statusCode, message, e);
        }
    }

    @Override
    public final void onLoadSuccess(Object data) {
        ThreadManager.removeRunnable(timeoutTask);
        RequestCallbackAdapter current = takeAdapter();
        if (current != null) {
            current.onLoadSuccess(data);
        }
    }

    /**
     * Always accepts the status.
     */
    public boolean checkStatus(String message) {
        return true;
    }

    /**
     * This is called only for a non-null success payload; its result feeds
     * LwpInnerResponse.applyResponse.
     */
    public abstract LwpResponse parse(T data);

    public interface RequestCallbackAdapter<T> {

        void onLoadSuccess(T result);

        void onException(String statusCode, String message, Throwable throwable);
    }
}
