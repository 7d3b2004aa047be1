/*
 * Drives an upload listener from a timer and three app state sources. The timer is registered
 * once, in the constructor. The ground, network and login listeners are registered with
 * TriggerService by start and removed by stop. Each qualifying event goes through notifyTrigger,
 * which asks the subclass for fresh data through buildData and passes the trigger kind, its
 * parameter and that data to the listener. The timer runs only while matchTimerStartCondition
 * holds. Network loss and logout stop it, and network recovery restarts it and sends an immediate
 * upload event.
 */
package com.calteno.open.seer.base.trigger;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.trigger.Trigger;
import com.calteno.open.seer.trigger.TriggerService;
import com.calteno.open.seer.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.IGroundStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.ILoginStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.INetworkStateTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.seer.util.NetworkUtil;

/**
 * handler three type trigger and one more timer.
 * unique timer call{@link #notifyTrigger}
 *
 */
public abstract class BaseUploadTriggerHandler<T> implements ITriggerHandler {
    /**
     * The three state listeners are created lazily and cached, so registerTrigger and
     * unregisterTrigger hand TriggerService the same instances each time.
     */
    private IGroundStateTrigger groundStateTrigger;
    private INetworkStateTrigger networkStateTrigger;
    private ILoginStateTrigger loginStateTrigger;
    /**
     * Every start, stop and frequency change goes through this single registered timer rather than
     * registering a new one.
     */
    private ITimerTriggerHandler timerHandler;
    private ITriggerEventListener<T> eventListener;

    /**
     * The timer callback forwards its base time as the TIMER trigger's parameter, and the timer is
     * labelled "Upload:" followed by the subclass's log category name.
     */
    protected BaseUploadTriggerHandler(ITriggerEventListener<T> eventListener) {
        this.eventListener = eventListener;
        timerHandler = TriggerService.registerTimerTrigger(new ITimerTrigger() {
            @Override
            public void onTrigger(Integer baseTime) {
                notifyTrigger(Trigger.TIMER, baseTime);
            }
        }, getDefaultFrequency(), "Upload:" + getLogCategory().name());
    }

    private ILoginStateTrigger getLoginStateTrigger() {
        if (loginStateTrigger == null) {
            loginStateTrigger = new ILoginStateTrigger() {
                @Override
                public void onTrigger(LoginState result) {
                    // Only logout stops the timer. A login does nothing here, so the timer resumes
                    // only on a later start, startTimer call or network recovery.
                    if (result == LoginState.OUT) {
                        stopTimer();
                    }
                }
            };
        }
        return loginStateTrigger;
    }

    private INetworkStateTrigger getNetworkStateTrigger() {
        if (networkStateTrigger == null) {
            networkStateTrigger = new INetworkStateTrigger() {
                @Override
                public void onTrigger(Boolean result) {
                    // A reconnect restarts the timer, subject to matchTimerStartCondition, and
                    // sends one NETWORK event at once with true as its parameter. A disconnect
                    // only stops the timer.
                    if (result) {
                        startTimer(true);
                        notifyTrigger(Trigger.NETWORK, true);
                    } else {
                        stopTimer();
                    }
                }
            };
        }
        return networkStateTrigger;
    }

    protected int getFrequency() {
        return timerHandler.getFrequency();
    }

    protected IGroundStateTrigger getGroundTrigger() {
        if (groundStateTrigger == null) {
            groundStateTrigger = new IGroundStateTrigger() {
                @Override
                public void onTrigger(GroundState baseParameters) {
                    // Only the change to Background produces an upload event; every other ground
                    // state is ignored.
                    if (baseParameters == GroundState.Background) {
                        notifyTrigger(Trigger.GROUND, baseParameters);
                    }
                }
            };
        }
        return groundStateTrigger;
    }

    protected abstract int getDefaultFrequency();

    protected abstract LogCategory getLogCategory();

    protected abstract T buildData();

    /**
     * Guard used by setFrequency; a rejected value leaves the timer's current frequency unchanged.
     */
    protected abstract boolean isFrequencyValid(int frequencyInSeconds);

    /**
     * By default the timer may start only while the network is connected, and subclasses can
     * override this to add conditions.
     */
    protected boolean matchTimerStartCondition() {
        return  NetworkUtil.isNetworkConnected();
    }

    public void notifyTrigger(Trigger trigger, Object baseParameters) {
        // buildData runs on every notification, so the data reflects the moment of the trigger
        // rather than the moment of registration.
        eventListener.onTrigger(trigger, baseParameters, buildData());
    }

    protected void registerTrigger() {
        TriggerService.registerGroundStateChangeTrigger(getGroundTrigger());
        TriggerService.registerNetworkStateChangeTrigger(getNetworkStateTrigger());
        TriggerService.registerLoginStateChangeTrigger(getLoginStateTrigger());
    }

    @Override
    public void setFrequency(int frequency) {
        if (isFrequencyValid(frequency)) {
            timerHandler.setFrequency(frequency);
        }
    }

    @Override
    public void setFrequencyFactor(int factor) {
        timerHandler.setFrequencyFactor(factor);
    }

    @Override
    public void start() {
        // The timer is restarted before the state listeners are registered, so a connected device
        // gets timer events even if no state change ever arrives.
        startTimer(true);
        registerTrigger();
    }

    @Override
    public void startTimer() {
        startTimer(false);
    }

    @Override
    public void stop() {
        stopTimer();
        unregisterTrigger();
    }

    @Override
    public void stopTimer() {
        timerHandler.stop();
    }

    protected void unregisterTrigger() {
        TriggerService.unregisterGroundStateChangeTrigger(getGroundTrigger());
        TriggerService.unregisterNetworkStateChangeTrigger(getNetworkStateTrigger());
        TriggerService.unregisterLoginStateChangeTrigger(getLoginStateTrigger());
    }

    @Override
    public void startTimer(boolean restart) {
        // When the condition fails, the call does nothing and the timer keeps whatever state it
        // had.
        if (matchTimerStartCondition()) {
            // start and network recovery pass true and call restart; the no-argument startTimer
            // passes false and calls plain start.
            if (restart) {
                timerHandler.restart();
            } else {
                timerHandler.start();
            }
        }
    }
}
