/*
 * Runs an asynchronous RPC on the supplied executor and delivers its outcome to a listener on the
 * Android main thread. start() submits a job that calls onBeforeRpc, then hands its result and an
 * internal callback to the subclass's onExecuteRpc. Each success or error becomes an RPCResult,
 * optionally reshaped by onAfterRpc on the executor, then posted through postEvent. A "408" error
 * sets the shared timeout flag, after which postEvent drops every later result while progress
 * updates still pass.
 */
package com.alibaba.wukong.im.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.WKTrace;

import java.util.concurrent.Executor;

/**
 * V is the value handed from onBeforeRpc to onExecuteRpc; T is the result type reported to the
 * listener.
 */
public abstract class IMTask<V, T> {
    private Callback<? super T> mListener;
    private Executor mExecutor;
    /**
     * When true, each result makes a second trip through the executor so onAfterRpc runs there
     * before posting.
     */
    private boolean mNeedAfterRpc;
    /**
     * Volatile because it is written from callback threads and read when building results; nothing
     * in this class resets it once set.
     */
    private volatile boolean mTimeout = false;
    /**
     * Static, so one main-looper handler serves every task instance.
     */
    private static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    public IMTask(Callback<? super T> listener, boolean needAfterRpc, Executor executor) {
        mNeedAfterRpc = needAfterRpc;
        mListener = listener;
        mExecutor = executor;
    }

    public class RPCResult {
        public boolean mIsSuccess;
        public T mRpcResult;
        public String mErrCode;
        public String mErrDesc;
        /**
         * A snapshot of the task's timeout flag taken when the result was built, which onAfterRpc
         * can inspect.
         */
        public boolean mTimeout;
    }

    public class EventPoster implements Runnable {

        private RPCResult result;

        public EventPoster(RPCResult result) {
            this.result= result;
        }
        @Override
        public void run() {
            // Runs on the main thread; a null listener means the result is silently discarded.
            if (result.mIsSuccess) {
                if (mListener != null) {
                    mListener.onSuccess(this.result.mRpcResult);
                }
            } else {
                if (mListener != null) {
                    mListener.onException(this.result.mErrCode, this.result.mErrDesc);
                }
            }
        }
    }

    /**
     * Locks the task instance, the same monitor as the synchronized (IMTask.this) blocks, so the
     * flag check and post cannot interleave with another result setting the flag.
     */
    private synchronized void postEvent(RPCResult result) {
        if (!mTimeout) {
            mMainThreadHandler.post(new EventPoster(result));
        }
    }

    public void start() {
        WKTrace trace = null;
        try {
            // The trace brackets only the submission to the executor, not the RPC itself.
            trace = TraceUtil.startTrace("[TAG] IMTask");

            // onBeforeRpc and onExecuteRpc both run on an executor thread, never on the caller's
            // thread.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Callback<T> callback;
                    callback = new Callback<T>() {
                        @Override
                        public void onException(final String code, final String reason) {
                            if (mNeedAfterRpc) {
                                WKTrace trace = null;
                                try {
                                    trace = TraceUtil.startTrace("[TAG] IMTask exp");
                                    mExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            RPCResult rpcResult = new RPCResult();
                                            rpcResult.mIsSuccess = false;
                                            rpcResult.mErrCode = code;
                                            rpcResult.mErrDesc = reason;
                                            rpcResult.mTimeout = mTimeout;

                                            rpcResult = onAfterRpc(rpcResult);

                                            // The post comes before the flag is set, so the 408
                                            // error itself reaches the listener. If a success then
                                            // arrives, its postEvent sees mTimeout true and posts
                                            // nothing.
                                            synchronized (IMTask.this) {
                                                postEvent(rpcResult);

                                                // a 408 error code marks the request as timed out
                                                if ("408".equals(code)) {
                                                    mTimeout = true;
                                                }
                                            }
                                        }
                                    });
                                } finally {
                                    TraceUtil.endTrace(trace);
                                }
                            } else {
                                RPCResult rpcResult = new RPCResult();
                                rpcResult.mIsSuccess = false;
                                rpcResult.mErrCode = code;
                                rpcResult.mErrDesc = reason;
                                rpcResult.mTimeout = mTimeout;

                                synchronized (IMTask.this) {
                                    postEvent(rpcResult);

                                    // Same rule as the after-RPC branch: post first, then mark the
                                    // task timed out.
                                    if ("408".equals(rpcResult.mErrCode)) {
                                        mTimeout = true;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onSuccess(final T data) {
                            if (mNeedAfterRpc) {
                                WKTrace trace = null;
                                try {
                                    trace = TraceUtil.startTrace("[TAG] IMTask suc");
                                    mExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            RPCResult rpcResult = new RPCResult();
                                            rpcResult.mIsSuccess = true;
                                            rpcResult.mErrCode = "200";
                                            rpcResult.mRpcResult = data;
                                            rpcResult.mTimeout = mTimeout;

                                            rpcResult = onAfterRpc(rpcResult);

                                            // Success never sets the flag, but postEvent still
                                            // drops this result if an earlier 408 did.
                                            postEvent(rpcResult);
                                            // we do not handle mTimeout on success
                                        }
                                    });
                                } finally {
                                    TraceUtil.endTrace(trace);
                                }
                            } else {
                                RPCResult rpcResult = new RPCResult();
                                rpcResult.mIsSuccess = true;
                                rpcResult.mErrCode = "200";
                                rpcResult.mRpcResult = data;
                                rpcResult.mTimeout = mTimeout;

                                postEvent(rpcResult);
                                // we do not handle mTimeout on success
                            }
                        }

                        @Override
                        public void onProgress(final T data, final int progress) {
                            // Progress skips postEvent, so it is delivered even after a timeout.
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onProgress(data, progress);
                                    }
                                }
                            });
                        }
                    };
                    // onBeforeRpc's return value, null by default, becomes onExecuteRpc's
                    // parameter.
                    onExecuteRpc(onBeforeRpc(), callback);
                }
            });
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    /**
     * @return the parameters from origin class to next class, so, the return type
     * is noted as <V>.
     */
    public V onBeforeRpc() {
        return null;
    }

    /**
     * this method will be called on another thread if 'needAfterRpc' is specified.
     */
    public RPCResult onAfterRpc(RPCResult result) {
        // Whatever object is returned here is what gets posted, so a subclass may swap in a new
        // RPCResult or flip its success state.
        return result;
    }

    /**
     * Subclasses perform the request and must report through the given callback, whose methods
     * route results as described above.
     */
    public abstract void onExecuteRpc(V parameter, Callback<T> callback);
}
