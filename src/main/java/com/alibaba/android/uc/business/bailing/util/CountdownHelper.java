/*
 * Runs a one-second RxJava ticker for a given number of seconds and reports the seconds left to
 * the listener on the Android main thread. The counting flag blocks a second start while a run is
 * active and is cleared on the last tick, on completion or on cancel.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.business.bailing.listener.ICountdownListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * countdownhelper
 */
public class CountdownHelper {

    ICountdownListener listener;
    private boolean counting;

    private Disposable countdownDisposable;

    /**
     * cancel countdown
     */
    public void cancelCountDown() {
        // The counting flag is reset only here, when a live subscription exists; cancelling with
        // no active run leaves the flag untouched.
        if (null != countdownDisposable && !countdownDisposable.isDisposed()) {
            counting = false;
            countdownDisposable.dispose();
        }
    }

    /**
     * handler countdown number
     */
    public void handlerCountdown(long countdown) {
        if (null != this.listener) {
            this.listener.handlerCountdown(countdown);
        }
    }

    /**
     * set listener
     */
    public void setCountdownListener(ICountdownListener listener) {
        this.listener = listener;
    }

    /**
     * start countdown
     */
    public void startCountdown(long duration) {
        // A call made while counting is ignored, so the first duration wins until the run ends or
        // is cancelled.
        if (counting) {
            return;
        }
        counting = true;

        // interval emits its first value after one second, so the listener never receives the
        // starting value; take caps the ticks at duration, and a duration of zero completes at
        // once, so doOnComplete clears the flag.
        countdownDisposable =
            Observable.interval(1, TimeUnit.SECONDS).take(duration).observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        counting = false;
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long index) throws Exception {
                        // 得到的index，是当前第几个，从0开始 因此上边的take 也是 take的个数
                        handlerCountdown(duration - (index + 1));
                        // Example with duration 3: indexes 0, 1 and 2 report 2, 1 and 0, and index
                        // 2 disposes the subscription.
                        if (index == duration - 1) {
                            counting = false;
                            countdownDisposable.dispose();
                        }
                    }
                });
    }
}
