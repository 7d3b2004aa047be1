/*
 * Abstract subclass of CountDownTimer that adds no behaviour; subclasses still implement onTick
 * and onFinish.
 */
package com.calteno.open.foundation.utils.time;

import android.os.CountDownTimer;

/**
 * 倒计时，基于系统 {@link CountDownTimer}（回调在创建线程的 Looper 上）
 */
public abstract class TorchCountDownTimer extends CountDownTimer {

    public TorchCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
