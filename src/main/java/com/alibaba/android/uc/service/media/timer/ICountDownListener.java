/*
 * Callback contract through which the shutdown countdown reports ticks, cancellation, finish and
 * timer model changes.
 */
package com.alibaba.android.uc.service.media.timer;

import com.alibaba.android.uc.business.bailing.bean.TimerModel;

public interface ICountDownListener {

    void onTick(long millisUntilFinished);

    void onCancel();

    void onFinish();

    void notifyTimerModelChange(TimerModel timerModel);
}
