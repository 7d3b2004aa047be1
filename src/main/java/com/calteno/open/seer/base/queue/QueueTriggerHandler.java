/*
 * Turns three events into one flush callback: a periodic timer registered with TriggerService as
 * "Queue:" plus the category, a switch to background, and logout. Each event runs
 * listener.onTrigger through ThreadPool.post. The constructor registers all three sources and
 * starts the timer. Later calls only start, stop or retune that timer.
 */
package com.calteno.open.seer.base.queue;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.trigger.TriggerService;
import com.calteno.open.seer.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.IGroundStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.ILoginStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.seer.util.ThreadPool;

public class QueueTriggerHandler {

    private QueueTriggerListener listener;
    private ITimerTriggerHandler timerHandler;

    interface QueueTriggerListener {
        void onTrigger();
    }

    /**
     * listener is assigned before any registration so dispatches can reach it. timerHandler must
     * exist before registerTriggers calls startTimer.
     */
    QueueTriggerHandler(QueueTriggerListener listener, int frequency, LogCategory category) {
        this.listener = listener;
        setupTimer(frequency, category);
        registerTriggers();
    }

    private void registerTimer(int frequency, LogCategory category) {
        timerHandler = TriggerService.registerTimerTrigger(new ITimerTrigger() {
            @Override
            public void onTrigger(Integer delayTime) {
                dispatchTrigger();
            }
        }, frequency, "Queue:" + category);
    }

    private void setupTimer(int frequency, LogCategory category) {
        registerTimer(frequency, category);
    }

    private void dispatchTrigger() {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                listener.onTrigger();
            }
        });
    }

    /**
     * Only the Background state dispatches. Other ground states are ignored.
     */
    private void registerBackgroundTrigger() {
        TriggerService.registerGroundStateChangeTrigger(new IGroundStateTrigger() {
            @Override
            public void onTrigger(GroundState groundState) {
                if (groundState == GroundState.Background) {
                    dispatchTrigger();
                }
            }
        });
    }

    /**
     * Only LoginState.OUT dispatches.
     */
    private void registerLoginTrigger() {
        TriggerService.registerLoginStateChangeTrigger(new ILoginStateTrigger() {
            @Override
            public void onTrigger(LoginState loginState) {
                if (loginState == LoginState.OUT) {
                    dispatchTrigger();
                }
            }
        });
    }

    private void registerTriggers() {
        startTimer();
        registerBackgroundTrigger();
        registerLoginTrigger();
    }

    void updateFrequency(int timerFrequrency) {
        timerHandler.setFrequency(timerFrequrency);
    }

    /**
     * The isLooping guard means repeated posts do not restart a timer that is already running.
     */
    void startTimer() {
        if (!timerHandler.isLooping()) {
            timerHandler.start();
        }
    }

    /**
     * Stops only the timer. The background and login triggers stay registered and can still
     * dispatch.
     */
    public void stopTimer() {
        timerHandler.stop();
    }
}
