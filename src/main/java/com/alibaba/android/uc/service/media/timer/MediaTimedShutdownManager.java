/*
 * Runs one playback shutdown countdown at a time and fans its events out to registered listeners.
 * startTimer replaces any running TorchCountDownTimer, copies each tick into millisUntilFinished
 * and notifies listeners. cancelTimer, or the end of the countdown, resets the remaining time and
 * the selected TimerModel to the default. The private constructor registers a built-in listener
 * that pauses the media control service on finish when it is playing.
 */
package com.alibaba.android.uc.service.media.timer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.bean.TimerModel;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.time.TorchCountDownTimer;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaTimedShutdownManager {

    @Nullable
    private TorchCountDownTimer countDownTimer;

    private long millisUntilFinished;

    @NonNull
    private final List<ICountDownListener> countDownListeners = new CopyOnWriteArrayList<>();

    /**
     * Replaced by setCurrentSelectedTimerModel, and reset to a fresh default on cancel and on
     * finish.
     */
    private TimerModel currentTimerModel = createDefaultTimerModel();

    private TimerModel createDefaultTimerModel() {
        return new TimerModel(ResHelper.getString(R.string.immersive_timed_close), 0L, 1);
    }

    /**
     * Reacts only to finish. It asks the media control service whether it is playing and pauses it
     * only then.
     */
    private void registerShutdownListener() {
        registerCountDownListener(new ICountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                if (Services.get(IMediaControlService.class).isPlaying()) {
                    Services.get(IMediaControlService.class).pause();
                }
            }

            @Override
            public void notifyTimerModelChange(TimerModel timerModel) {
            }
        });
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization runs that creation once.
     */
    private static class InstanceHolder {
        static MediaTimedShutdownManager INSTANCE = new MediaTimedShutdownManager();
    }

    public static MediaTimedShutdownManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Remaining time and model are reset before notifyCancel, so listeners that read state inside
     * onCancel already see zero and the default model. With no timer created, only the reset and
     * the notification happen.
     */
    public void cancelTimer() {
        millisUntilFinished = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        currentTimerModel = createDefaultTimerModel();

        notifyCancel();
    }

    /**
     * Cancels only when the selected model has type 3. With any other model, the countdown keeps
     * running.
     */
    public void cancelTimerWhenModelCurrentStop() {
        if (currentTimerModel != null && currentTimerModel.getType() == 3) {
            cancelTimer();
        }
    }

    public TimerModel getCurrentSelectedTimerModel() {
        return currentTimerModel;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public boolean isTimerModelCurrentStop() {
        return currentTimerModel != null && currentTimerModel.getType() == 3;
    }

    protected void notifyCancel() {
        for (ICountDownListener countDownListener : countDownListeners) {
            countDownListener.onCancel();
        }
    }

    protected void notifyFinish() {
        for (ICountDownListener countDownListener : countDownListeners) {
            countDownListener.onFinish();
        }
    }

    protected void notifyTick(long millisUntilFinished) {
        for (ICountDownListener countDownListener : countDownListeners) {
            countDownListener.onTick(millisUntilFinished);
        }
    }

    protected void notifyTimerModelChange(TimerModel timerModel) {
        for (ICountDownListener countDownListener : countDownListeners) {
            countDownListener.notifyTimerModelChange(timerModel);
        }
    }

    public void registerCountDownListener(@Nullable ICountDownListener listener) {
        if (listener != null && !countDownListeners.contains(listener)) {
            countDownListeners.add(listener);
        }
    }

    /**
     * Stores the model and notifies listeners. It does not start, stop or change the countdown.
     */
    public void setCurrentSelectedTimerModel(TimerModel timerModel) {
        currentTimerModel = timerModel;
        notifyTimerModelChange(timerModel);
    }

    /**
     * A positive duration replaces any running countdown with a new one ticking every 1000 ms.
     * Zero or a negative value goes to cancelTimer instead, so startTimer(0) resets state and
     * fires onCancel.
     */
    public void startTimer(long millis) {
        if (millis > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new TorchCountDownTimer(millis, 1000) {
                // Per-timer flag that lets listeners get onFinish once, whether the zero-second
                // tick or the timer's own onFinish comes first.
                private boolean finishNotified;

                @Override
                public void onFinish() {
                    Logger.d("MediaTimedShutdownManager", "倒计时结束");

                    millisUntilFinished = 0;

                    currentTimerModel = createDefaultTimerModel();

                    if (!finishNotified) {
                        finishNotified = true;
                        notifyFinish();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: 999 ms left gives secondsLeft 0, which triggers
                    // the early finish below.
                    long secondsLeft = millisUntilFinished / 1000;
                    Logger.d("MediaTimedShutdownManager", "倒计时剩余：" + secondsLeft + "秒");

                    MediaTimedShutdownManager.this.millisUntilFinished = millisUntilFinished;

                    notifyTick(millisUntilFinished);

                    if (secondsLeft == 0 && !finishNotified) {
                        finishNotified = true;
                        currentTimerModel = createDefaultTimerModel();

                        notifyFinish();
                    }
                }
            };

            countDownTimer.start();
        } else {
            cancelTimer();
        }
    }

    /**
     * Null is ignored, and removing a listener that was never registered changes nothing.
     */
    public void unregisterCountDownListener(@Nullable ICountDownListener listener) {
        if (listener != null) {
            countDownListeners.remove(listener);
        }

    }

    /**
     * Registering the pause listener here puts it first in the list, ahead of any external
     * listener.
     */
    private MediaTimedShutdownManager() {
        registerShutdownListener();
    }
}
