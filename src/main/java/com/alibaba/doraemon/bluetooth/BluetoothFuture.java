package com.alibaba.doraemon.bluetooth;

/**
 * Result of an asynchronous Bluetooth RPC call. A service method may also return one, and the
 * answer is sent back when setResult is called.
 */
public class BluetoothFuture<T> {

    public interface FutureListener {
        void onResult(BluetoothFuture future);

        void onTimeout(BluetoothFuture future);
    }

    private T mResult;
    private boolean mDone;
    private boolean mTimeout;
    private FutureListener mListener;

    public BluetoothFuture() {
    }

    public T get() {
        synchronized (this) {
            return mResult;
        }
    }

    public boolean isDone() {
        synchronized (this) {
            return mDone;
        }
    }

    public boolean isTimeout() {
        synchronized (this) {
            return mTimeout;
        }
    }

    /**
     * Completes the future. A listener set before or after this call is told once.
     */
    @SuppressWarnings("unchecked")
    public void setResult(Object result) {
        FutureListener listener;
        synchronized (this) {
            if (mDone) {
                return;
            }
            mResult = (T) result;
            mDone = true;
            listener = mListener;
            notifyAll();
        }
        if (listener != null) {
            listener.onResult(this);
        }
    }

    public void timeout() {
        FutureListener listener;
        synchronized (this) {
            if (mDone) {
                return;
            }
            mDone = true;
            mTimeout = true;
            listener = mListener;
            notifyAll();
        }
        if (listener != null) {
            listener.onTimeout(this);
        }
    }

    public void setFutureListener(FutureListener listener) {
        boolean done;
        boolean timeout;
        synchronized (this) {
            mListener = listener;
            done = mDone;
            timeout = mTimeout;
        }
        if (listener != null && done) {
            if (timeout) {
                listener.onTimeout(this);
            } else {
                listener.onResult(this);
            }
        }
    }

    /**
     * Blocks until the result or the timeout arrives, at most waitMillis ms (0 waits without
     * limit). Must not be called on the main thread, which delivers the answers.
     */
    public T waitResult(long waitMillis) throws InterruptedException {
        synchronized (this) {
            long end = System.currentTimeMillis() + waitMillis;
            while (!mDone) {
                if (waitMillis <= 0) {
                    wait();
                } else {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    wait(left);
                }
            }
            return mResult;
        }
    }
}
