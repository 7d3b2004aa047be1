/*
 * Minimal async task in which execute starts one InnerRunnable on a new AlimeiThread. The runnable
 * calls doInBackground there, then delivers the result to onPostExecute. It does so by posting
 * itself to the handler, or, without a handler, by calling it inline on the worker thread. A
 * second execute is ignored while a run is active, and cancel detaches the runnable so a late
 * result is dropped.
 */
package com.alibaba.alimei.framework.api;

import android.os.Handler;

import com.alibaba.alimei.sdk.threadpool.AlimeiThread;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

public abstract class InnerApiAsyncTask {

    private boolean isExecuting = false;

    private final Handler mHandler;

    private AlimeiThread mCurrentThread;

    private volatile InnerRunnable mCurrentRunnable;

    public InnerApiAsyncTask(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Delivers the result on the main thread of the given context.
     */
    public InnerApiAsyncTask(android.content.Context context) {
        this(new Handler(context.getMainLooper()));
    }

    private class InnerRunnable implements Runnable {
        private ApiResult mApiResult;

        boolean isPostExecuteStage = false;
        int count = 0;

        @Override
        public void run() {
            // The same runnable runs at most twice, once per stage. The comparison with
            // mCurrentRunnable drops a run after cancel, which nulls that field, and after a later
            // execute has replaced the runnable.
            if (count >= 2 || mCurrentRunnable != this) {
                return;
            }
            count++;
            if (isPostExecuteStage) {
                onPostExecute(mApiResult);
                isPostExecuteStage = false;
                isExecuting = false;
            } else {
                mApiResult = doInBackground();
                // Rechecked after the possibly long background call, so a cancel during it
                // suppresses onPostExecute.
                if (mCurrentRunnable != this) {
                    return;
                }
                if (mHandler != null) {
                    isPostExecuteStage = true;
                    mHandler.post(this);
                } else {
                    onPostExecute(mApiResult);
                    isExecuting = false;
                }
            }
        }
    }

    public abstract void onPostExecute(ApiResult result);

    public abstract ApiResult doInBackground();

    /**
     * Does nothing if execute was never called.
     */
    public void cancel() {
        if (mCurrentThread != null) {
            mCurrentThread.cancel(true);
            mCurrentRunnable = null;
            isExecuting = false;
        }
    }

    public void execute() {
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        mCurrentThread = AlimeiThreadFactory.newThread(getThreadPriority());
        InnerRunnable runnable = new InnerRunnable();
        mCurrentRunnable = runnable;
        mCurrentThread.start(runnable);
    }

    protected ThreadPriority getThreadPriority() {
        return ThreadPriority.NORMAL;
    }

}
