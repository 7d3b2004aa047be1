/*
 * Runs one background looper thread and forwards each integer passed to runTask to every
 * registered callback on that thread. The constructor starts the thread at once, so runTask can be
 * called right after construction. Callbacks added or removed with regist and unRegist take effect
 * for messages handled afterwards. onQuit stops the looper, and messages posted after that are not
 * delivered.
 */
package com.alibaba.android.qgsport.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.android.qgsport.callback.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandlerThreadUtils {

    private HandlerThread mHandlerThread;

    private Handler mWorkHandler;

    /**
     * Copy-on-write, so registering or removing a callback while notifyListener is iterating on
     * the worker thread cannot break that loop; the loop sees a snapshot.
     */
    private List<Callback<Integer>> mListenerList;

    public HandlerThreadUtils() {
        mListenerList = new CopyOnWriteArrayList<>();
        initThread();
    }

    private void initThread() {
        mHandlerThread = new HandlerThread("Qg_Sport");
        mHandlerThread.start();
        // Bound to the worker looper, so handleMessage and every callback run on the worker
        // thread, not on the caller's thread.
        mWorkHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                int type = msg.what;
                notifyListener(type);
            }
        };
    }

    private void notifyListener(int type) {
        for (Callback<Integer> listener : mListenerList) {
            if (listener != null) {
                listener.onSuccess(type);
            }
        }

    }


    public void onQuit() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }

    public void regist(Callback<Integer> callback) {
        mListenerList.add(callback);
    }

    public void runTask(int type) {

        if (mWorkHandler != null) {
            // The type travels as msg.what and comes back out in handleMessage.
            mWorkHandler.sendEmptyMessage(type);
        }
    }

    public void unRegist(Callback<Integer> callback) {
        this.mListenerList.remove(callback);
    }
}
