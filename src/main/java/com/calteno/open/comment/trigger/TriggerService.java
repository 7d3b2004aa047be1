/*
 * Static entry point for subscribing to app events. Foreground/background and network
 * subscriptions go to two shared singleton handlers, so every caller of those methods shares one
 * subscriber list per event kind. A timer subscription instead builds its own handler each time.
 */
package com.calteno.open.comment.trigger;

import com.calteno.open.comment.trigger.ground.GroundChangeHandler;
import com.calteno.open.comment.trigger.interfaces.handler.ITimerTriggerHandler;
import com.calteno.open.comment.trigger.interfaces.trigger.IGroundStateTrigger;
import com.calteno.open.comment.trigger.interfaces.trigger.INetworkStateTrigger;
import com.calteno.open.comment.trigger.interfaces.trigger.ITimerTrigger;
import com.calteno.open.comment.trigger.network.NetworkHandler;
import com.calteno.open.comment.trigger.timer.TimerTriggerHandler;

/**
 * 说明：触发器门面
 */
public class TriggerService {

    public static void registerGroundStateChangeTrigger(IGroundStateTrigger triggerInterface) {
        GroundChangeHandler.getInstance().register(triggerInterface);
    }

    public static void registerNetworkStateChangeTrigger(INetworkStateTrigger triggerInterface) {
        NetworkHandler.getInstance().register(triggerInterface);
    }

    /**
     * A new handler is built per call, with frequency and name set before the trigger is added.
     * The returned handler is the caller's only reference to it. There is no timer counterpart to
     * the unregister methods here, so control and removal go through that handler.
     */
    public static ITimerTriggerHandler registerTimerTrigger(ITimerTrigger triggerInterface, int frequencyInMs, String name) {
        TimerTriggerHandler handler = new TimerTriggerHandler();
        handler.setFrequency(frequencyInMs);
        handler.setName(name);
        handler.register(triggerInterface);
        return handler;
    }

    public static void unregisterGroundStateChangeTrigger(IGroundStateTrigger triggerInterface) {
        GroundChangeHandler.getInstance().unregister(triggerInterface);
    }

    public static void unregisterNetworkStateChangeTrigger(INetworkStateTrigger triggerInterface) {
        NetworkHandler.getInstance().unregister(triggerInterface);
    }

}
