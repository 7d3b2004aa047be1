/*
 * Runs a task in stages on a WKExecutor: onBeforeRpc builds the parameter on an executor thread,
 * then onExecuteRpc starts the work with an internal callback. When needAfterRpc is true,
 * onAfterRpc reshapes each outcome in a second executor submission. Every outcome is packed into
 * an RPCResult and posted to the main thread, where the listener gets onSuccess or onException.
 * Progress updates go straight to the main thread. Once a "408" error has been posted, mTimeout
 * stays set and postResult drops later results.
 */
package com.alibaba.wukong.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKExecutor;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.analytics.WKTrace;

/**
 * 线程任务，如果任务需要RPC请求，则逻辑为 线程任务->Executor->RPC请求->Listener
 * 如果不需要RPC请求, 则逻辑为 线程任务->Executor->Listener
 *
 */
public abstract class ThreadTask<V, T> {
    public static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Carries an outcome from the RPC callback through onAfterRpc to EventPoster. mErrCode is
     * "200" on success, and mTimeout records whether a timeout had already been seen when the
     * result was built.
     */
    public class RPCResult {
        public boolean mIsSuccess;
        public String mErrCode;
        public String mErrDesc;
        public T mRpcResult;
        public boolean mTimeout;
    }

    public WKExecutor mExecutor;
    public Callback<? super T> mListener;
    /**
     * When true, results are routed through onAfterRpc in a new executor task instead of being
     * posted directly.
     */
    public boolean mNeedAfterRpc;
    /**
     * Set after a "408" failure has been posted, and read under the task's lock in postResult to
     * suppress any result that arrives later.
     */
    public boolean mTimeout = false;
    /**
     * Used for both the initial executor run and the onAfterRpc run.
     */
    public Priority mPriority = Priority.HIGH;

    public ThreadTask(Callback<? super T> listener, boolean needAfterRpc, WKExecutor executor) {
        mNeedAfterRpc = needAfterRpc;
        mListener = listener;
        mExecutor = executor;
    }

    public ThreadTask(Callback<? super T> listener, boolean needAfterRpc, WKExecutor executor,
                      Priority priority) {
        mNeedAfterRpc = needAfterRpc;
        mListener = listener;
        mExecutor = executor;
        mPriority = priority;
    }

    public class EventPoster implements Runnable {

        public RPCResult mResult;

        public EventPoster(final RPCResult result) {
            mResult = result;
        }

        @Override
        public void run() {
            // Runs on the main thread, and the listener is checked for null at delivery time.
            if (mResult.mIsSuccess) {
                if (null != mListener) {
                    mListener.onSuccess(mResult.mRpcResult);
                }
            } else {
                if (null != mListener) {
                    mListener.onException(mResult.mErrCode, mResult.mErrDesc);
                }
            }
        }
    }

    /**
     * Synchronized on the task, so checking mTimeout and posting cannot interleave with the blocks
     * that set the flag.
     */
    private synchronized void postResult(ThreadTask<V, T>.RPCResult result) {
        // For example, a "408" failure is posted and then sets mTimeout; a success arriving
        // afterwards finds the flag true and is discarded, so the listener sees only the timeout.
        if (!mTimeout) {
            mMainThreadHandler.post(new EventPoster(result));
        }
    }

    /**
     * RPC未执行前回调,需要在需要构建参数,
     * 此方法会运行在Executor线程
     *
     * @return RPC入参
     */
    public V onBeforeRpc() {
        return null;
    }

    /**
     * RPC执行完成后回调, 需要在该函数中完成RPC返回的model转换为业务需要的返回 此方法会运行在Executor的子线程
     *
     * @return RPC执行的结果
     */
    public ThreadTask<V, T>.RPCResult onAfterRpc(ThreadTask<V, T>.RPCResult rpcResult) {
        return rpcResult;
    }

    /**
     * 为耗时操作进行赋值
     *
     * @param param    rpc入参
     * @param callback rpc回调
     */
    public abstract void onExecuteRpc(V param, Callback<T> callback);

    /**
     * 开始执行任务
     */
    public void start() {
        WKTrace trace = null;

        try {
            trace = TraceUtils.startTrace("[TAG] ThreadTask", "base");

            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Callback<T> rpcCallback = new Callback<T>() {
                        @Override
                        public void onException(final String code, final String reason) {
                            if (mNeedAfterRpc) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        RPCResult result = new RPCResult();
                                        result.mIsSuccess = false;
                                        result.mErrCode = code;
                                        result.mErrDesc = reason;
                                        result.mTimeout = mTimeout;
                                        // Whatever onAfterRpc returns is posted, so it may replace
                                        // the result, for example turning a failure into a
                                        // success.
                                        RPCResult modifyResult = onAfterRpc(result);
                                        // Posting and setting the flag under the same lock means
                                        // the 408 itself is delivered, and only results after it
                                        // are suppressed.
                                        synchronized (ThreadTask.this) {
                                            postResult(modifyResult);

                                            if ("408".equals(code)) {
                                                mTimeout = true;
                                            }
                                        }
                                    }
                                }, mPriority);
                            } else {
                                RPCResult result = new RPCResult();
                                result.mIsSuccess = false;
                                result.mErrCode = code;
                                result.mErrDesc = reason;
                                result.mTimeout = mTimeout;
                                synchronized (ThreadTask.this) {
                                    postResult(result);

                                    if ("408".equals(code)) {
                                        mTimeout = true;
                                    }
                                }
                            }
                        }

                        // Progress bypasses both onAfterRpc and the timeout flag, so it can still
                        // reach the listener after a timeout.
                        @Override
                        public void onProgress(final T data, final int progress) {
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != mListener) {
                                        mListener.onProgress(data, progress);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final T data) {
                            if (mNeedAfterRpc) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        RPCResult result = new RPCResult();
                                        result.mIsSuccess = true;
                                        result.mErrCode = "200";
                                        result.mRpcResult = data;
                                        result.mTimeout = mTimeout;
                                        RPCResult modifyResult = onAfterRpc(result);
                                        // Success never touches mTimeout, so only an error with
                                        // code "408" stops later deliveries.
                                        postResult(modifyResult);
                                    }
                                }, mPriority);
                            } else {
                                RPCResult result = new RPCResult();
                                result.mIsSuccess = true;
                                result.mErrCode = "200";
                                result.mRpcResult = data;
                                result.mTimeout = mTimeout;
                                postResult(result);
                            }
                        }
                    };

                    // onBeforeRpc returns null by default, so a subclass that needs a parameter
                    // must override it.
                    onExecuteRpc(onBeforeRpc(), rpcCallback);
                }
            }, mPriority);
        } finally {
            // The trace ends once the work is submitted, so it covers the submission rather than
            // the task's run.
            TraceUtils.endTrace(trace);
        }
    }

}
