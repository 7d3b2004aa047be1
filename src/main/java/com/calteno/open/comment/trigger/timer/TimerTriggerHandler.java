/*
 * Runs a repeating timer on the main thread: each tick calls notifyTrigger with the current period
 * and, while looping, posts the next tick. The period is baseFrequency times frequencyFactor and
 * is read again for every delay, so changes to either apply from the next wait. start and stop
 * flip looping under the object lock and post or clear the handler's messages, and restart is stop
 * followed by start. The static handler holds its owner only weakly, so queued messages do not
 * keep that owner alive.
 */
package com.calteno.open.comment.trigger.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calteno.open.comment.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.comment.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.comment.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.comment.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * 定时器类型trigger的管理类
 */
public class TimerTriggerHandler extends BaseTriggerHandler<ITimerTrigger> implements ITimerTriggerHandler {

    // 基础轮询时长
    private volatile int baseFrequency;
    // 频率系数
    private volatile int frequencyFactor = 1;

    // 当前循环状态
    private volatile boolean looping;
    // 名字
    private String name;

    private InnerHandler handler = new InnerHandler(this);

    //内部循环handler，弱引用持有外部对象
    public static class InnerHandler extends Handler {
        private WeakReference<TimerTriggerHandler> handlerRef;

        private InnerHandler(TimerTriggerHandler innerHandler) {
            super(Looper.getMainLooper());
            handlerRef = new WeakReference<>(innerHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            TimerTriggerHandler innerHandler = handlerRef.get();
            if (innerHandler == null) {
                // An owner that has been collected ends the loop here instead of being
                // rescheduled.
                removeCallbacksAndMessages(null);
                return;
            }

            int time = innerHandler.getFrequency();
            innerHandler.notifyTrigger(time);
            if (innerHandler.looping) {
                sendEmptyMessageDelayed(0, innerHandler.getFrequency());
            }
        }
    }

    @Override
    public int getFrequency() {
        return baseFrequency * frequencyFactor;
    }

    @Override
    protected String getTag() {
        return "TimerTriggerHandler:" + name;
    }

    @Override
    public String getTriggerName() {
        return getTag();
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public synchronized void restart() {
        Logger.i(getTag() + ":restart()");
        stop();
        start();
    }

    @Override
    public void setFrequency(int frequency) {
        this.baseFrequency = frequency;
    }

    @Override
    public void setFrequencyFactor(int frequencyFactor) {
        if (frequencyFactor < 1) {
            return;
        }

        // A restart happens only when the factor drops to exactly 1 while looping. With base 1000
        // and factor 5 the pending tick is 5000 ms away, and restart reposts it at 1000 ms. Going
        // from 5 to 2 lets the pending 5000 ms tick run first.
        boolean needRestart = looping && this.frequencyFactor > frequencyFactor && frequencyFactor == 1;
        this.frequencyFactor = frequencyFactor;

        // 系数从更大值降回 1 时立即重启轮询
        if (needRestart) {
            restart();
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public synchronized void start() {
        if (looping) {
            return;
        }
        Logger.i(getTag() + ":start()");
        looping = true;
        // The first tick fires one period after start, not immediately.
        handler.sendEmptyMessageDelayed(0, getFrequency());
    }

    @Override
    public synchronized void stop() {
        if (!looping) {
            return;
        }
        looping = false;
        Logger.i(getTag() + ":stop()");
        handler.removeCallbacksAndMessages(null);
    }
}
