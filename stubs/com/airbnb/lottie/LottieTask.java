/*
 * Stand-in for com.airbnb.lottie.LottieTask (Airbnb Lottie animation library, fork used by the
 * project). Runs a load on a background thread and hands its result to the listeners on the main
 * thread; a listener added after the result is in is called at once.
 */
package com.airbnb.lottie;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LottieTask<T> {

    public static Executor EXECUTOR = Executors.newCachedThreadPool();

    private final List<LottieListener<T>> successListeners = new ArrayList<>(1);
    private final List<LottieListener<Throwable>> failureListeners = new ArrayList<>(1);
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    private volatile LottieResult<T> result = null;

    public LottieTask(Callable<LottieResult<T>> runnable) {
        this(runnable, false);
    }

    /** With runNow the load runs on the calling thread, as for results already in the cache. */
    LottieTask(final Callable<LottieResult<T>> runnable, boolean runNow) {
        if (runNow) {
            setResult(call(runnable));
        } else {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final LottieResult<T> r = call(runnable);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setResult(r);
                        }
                    });
                }
            });
        }
    }

    private static <T> LottieResult<T> call(Callable<LottieResult<T>> runnable) {
        try {
            return runnable.call();
        } catch (Throwable e) {
            return new LottieResult<>(e);
        }
    }

    private void setResult(LottieResult<T> result) {
        if (this.result != null) {
            throw new IllegalStateException("A task may only be set once.");
        }
        this.result = result;
        if (result.getValue() != null) {
            notifyListeners(result.getValue());
        } else {
            notifyFailureListeners(result.getException());
        }
    }

    public synchronized LottieTask<T> addListener(LottieListener<T> listener) {
        LottieResult<T> r = result;
        if (r != null && r.getValue() != null) {
            listener.onResult(r.getValue());
        }
        successListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> removeListener(LottieListener<T> listener) {
        successListeners.remove(listener);
        return this;
    }

    public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
        LottieResult<T> r = result;
        if (r != null && r.getException() != null) {
            listener.onResult(r.getException());
        }
        failureListeners.add(listener);
        return this;
    }

    public synchronized LottieTask<T> removeFailureListener(LottieListener<Throwable> listener) {
        failureListeners.remove(listener);
        return this;
    }

    private synchronized void notifyListeners(T value) {
        for (LottieListener<T> l : new ArrayList<>(successListeners)) {
            l.onResult(value);
        }
    }

    private synchronized void notifyFailureListeners(Throwable e) {
        for (LottieListener<Throwable> l : new ArrayList<>(failureListeners)) {
            l.onResult(e);
        }
    }
}
