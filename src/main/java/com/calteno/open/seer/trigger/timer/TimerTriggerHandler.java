/*
 * Repeating timer on the main thread that, while looping, notifies its triggers every frequency ×
 * factor milliseconds and passes that interval as the value. start posts a delayed message to
 * InnerHandler. Each handled message notifies the triggers and posts the next message while
 * looping stays true. stop clears any pending message. Raising the factor lengthens the interval,
 * and lowering it to 1 restarts the loop so that the base interval applies at once.
 */
package com.calteno.open.seer.trigger.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calteno.open.seer.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.seer.util.Log;

import java.lang.ref.WeakReference;

public class TimerTriggerHandler extends BaseTriggerHandler<ITimerTrigger> implements ITimerTriggerHandler {

    private volatile int frequency;
    /**
     * Multiplier on frequency; setFrequencyFactor ignores values below 1.
     */
    private volatile int frequencyFactor = 1;

    private volatile boolean looping;

    private InnerHandler innerHandler = new InnerHandler(this);

    private String name;

    @Override
    public int getFrequency() {
        // Effective delay in ms; for example, frequency 5000 with factor 3 gives 15000.
        return frequency * frequencyFactor;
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
        Log.i(getTag() + ":restart()");
        stop();
        start();
    }

    @Override
    public void setFrequency(int frequency) {
        // A new frequency applies from the next scheduling; an already pending message keeps its
        // old delay.
        this.frequency = frequency;
    }

    @Override
    public void setFrequencyFactor(int frequencyFactor) {
        if (frequencyFactor < 1) {
            return;
        }
        // Restart when the factor drops back to 1 so the shorter interval applies right away
        boolean needRestart = looping && this.frequencyFactor > frequencyFactor && frequencyFactor == 1;
        // Example: while looping at factor 4, setting 1 restarts at once, while setting 2 or 8
        // only takes effect after the pending delay.
        this.frequencyFactor = frequencyFactor;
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
        // This guard stops a second start from queueing a parallel message chain.
        if (looping) {
            return;
        }
        Log.i(getTag() + ":start()");
        looping = true;
        innerHandler.sendEmptyMessageDelayed(0, getFrequency());
    }

    @Override
    public synchronized void stop() {
        if (!looping) {
            return;
        }
        looping = false;
        Log.i(getTag() + ":stop()");
        // The null token removes every pending message, which ends the chain because only a
        // delivered message posts the next one.
        innerHandler.removeCallbacksAndMessages(null);
    }

    public static class InnerHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the timer alive; once the timer is
         * collected, the handler empties its queue.
         */
        private WeakReference<TimerTriggerHandler> handlerRef;

        private InnerHandler(TimerTriggerHandler obj) {
            // Bound to the main looper, so triggers are notified on the UI thread.
            super(Looper.getMainLooper());
            handlerRef = new WeakReference<>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            TimerTriggerHandler timerTriggerHandler = handlerRef.get();
            if (timerTriggerHandler == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            // Notification happens before rescheduling, so a stop() called from a trigger clears
            // looping and no further message is posted.
            timerTriggerHandler.notifyTrigger(timerTriggerHandler.getFrequency());
            if (timerTriggerHandler.looping) {
                sendEmptyMessageDelayed(0, timerTriggerHandler.getFrequency());
            }
        }
    }

}
