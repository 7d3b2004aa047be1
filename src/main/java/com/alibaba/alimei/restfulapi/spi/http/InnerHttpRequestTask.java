/*
 * Runs doInBackground on a new normal-priority pool thread, then onPostExecute either on the given
 * Handler's thread or directly on the worker when no Handler is given. One InnerRunnable is
 * created per execute, and the same instance is reused for both stages. isExecuting blocks a
 * second execute until finishRun is called by that runnable or cancel resets the state. All state
 * changes are synchronized on the task.
 */
package com.alibaba.alimei.restfulapi.spi.http;

import android.os.Handler;

import com.alibaba.alimei.sdk.threadpool.AlimeiThread;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

abstract class InnerHttpRequestTask {

    private final Handler mHandler;

    private AlimeiThread mCurrentThread;

    /**
     * True from execute until the current runnable finishes or cancel runs; guarded by the task's
     * monitor.
     */
    private boolean isExecuting = false;

    private InnerRunnable mCurrentRunnable;

    public InnerHttpRequestTask(Handler handler) {
        mHandler = handler;
    }

    /**
     * Does nothing if no thread was ever started; clearing mCurrentRunnable lets execute start
     * fresh, and a stale runnable that later calls finishRun no longer matches.
     */
    public synchronized void cancel() {
        if (mCurrentThread != null) {
            mCurrentThread.cancel(true);
            mCurrentRunnable = null;
            isExecuting = false;
        }
    }

    public synchronized void execute() {
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        mCurrentThread = AlimeiThreadFactory.newThread(ThreadPriority.NORMAL);
        mCurrentRunnable = new InnerRunnable();
        mCurrentThread.start(mCurrentRunnable);
    }

    protected abstract void doInBackground();

    protected abstract void onPostExecute();

    private synchronized void finishRun(InnerRunnable runnable) {
        // Identity check so only the runnable from the latest execute can clear the flag, not one
        // abandoned by cancel.
        if (mCurrentRunnable == runnable) {
            isExecuting = false;
        }
    }

    /**
     * The same instance runs once on the worker thread and, when a Handler exists, once more on
     * the Handler's thread for the post stage.
     */
    public class InnerRunnable implements Runnable {

        boolean isPostExecuteStage = false;

        int count = 0;

        @Override
        public void run() {
            // count caps this instance at two runs, one per stage.
            if (count >= 2) {
                return;
            }
            count += 1;
            if (isPostExecuteStage) {
                //执行完毕，将自己踢出执行队列
                onPostExecute();
                isPostExecuteStage = false;
                finishRun(this);
            } else {
                doInBackground();
                //有主线程的handler，则丢到主线程执行post...方法
                if (mHandler != null) {
                    // The flag is set before posting so the second run takes the post-execute
                    // branch instead of repeating doInBackground.
                    isPostExecuteStage = true;
                    mHandler.post(this);
                } else {//否则直接在后台线程执行
                    onPostExecute();
                    finishRun(this);
                }
            }
        }
    }

}
