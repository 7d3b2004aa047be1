/*
 * Countdown callback that receives the time left, in milliseconds, before closing.
 */
package com.alibaba.android.uc.business.bailing.listener;

/**
 * 倒计时关闭
 */
public interface ICountdownListener {
    void handlerCountdown(long remainTimeMillis);
}
