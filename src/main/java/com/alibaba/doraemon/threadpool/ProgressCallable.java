/*
 * Lets a Callable report progress to the main thread. publishProgress posts a message to a Handler
 * on the main looper, and its private callback passes arg1 and obj on to onProgress. handleMessage
 * passes a message's obj to onResult.
 */
package com.alibaba.doraemon.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

public abstract class ProgressCallable<V> implements Callable<V>, Handler.Callback {


    private Handler.Callback mProgressCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onProgress(msg.arg1, msg.obj);
            return true;
        }

    };

    @Override
    public boolean handleMessage(Message msg) {
        onResult(msg.obj);
        return true;
    }

    public abstract void onProgress(int step, Object percent);

    public abstract void onResult(Object obj);


    protected final void publishProgress(int step, Object percent) {
        // progress is delivered on the main thread
        if (percent != null && mProgressCallback != null) {
            Handler hanlder = new Handler(Looper.getMainLooper(), mProgressCallback);
            Message msg = Message.obtain();
            msg.obj = percent;
            msg.arg1 = step;
            hanlder.sendMessage(msg);
        }
    }
}
