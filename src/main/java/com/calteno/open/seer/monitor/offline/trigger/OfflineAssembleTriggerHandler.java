/*
 * Feeds upload triggers for the offline assembly log category from ground state changes:
 * registerTrigger and unregisterTrigger add and remove the base handler's ground trigger with
 * TriggerService, and buildData passes the current frequency to the listener as event data.
 */
package com.calteno.open.seer.monitor.offline.trigger;

import com.calteno.open.seer.base.trigger.BaseUploadTriggerHandler;
import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.trigger.TriggerService;

/**
 * Desc: trigger
 *
 */
public class OfflineAssembleTriggerHandler extends BaseUploadTriggerHandler<Integer> {

    public OfflineAssembleTriggerHandler(ITriggerEventListener<Integer> listener) {
        super(listener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.AssembleOfflineLog;
    }

    @Override
    protected void registerTrigger() {
        TriggerService.registerGroundStateChangeTrigger(getGroundTrigger());
    }

    @Override
    protected void unregisterTrigger() {
        TriggerService.unregisterGroundStateChangeTrigger(getGroundTrigger());
    }

    @Override
    protected Integer buildData() {
        return getFrequency();
    }

    @Override
    protected int getDefaultFrequency() {
        return 60000;
    }

    @Override
    protected boolean isFrequencyValid(int frequency) {
        // Accepts 30000 through 180000 inclusive; the default 60000 lies inside, while 20000 would
        // fail.
        return !(30000 > frequency ||
                frequency > 180000);
    }

    @Override
    protected boolean matchTimerStartCondition() {
        // Imposes no extra condition, so the timer may start whenever the base handler asks.
        return true;
    }

}
