package com.calteno.open.seer.trigger.interfaces.handler;

import com.calteno.open.seer.trigger.interfaces.trigger.IBaseTrigger;
import com.calteno.open.seer.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要提供了注册，注销与通知Trigger
 */
public abstract class BaseTriggerHandler<T extends IBaseTrigger> implements IBaseTriggerHandler<T> {
    private List<T> triggers;

    public BaseTriggerHandler() {
        this.triggers = new ArrayList<>();
    }

    /**
     * Subclasses may override this. By default getTriggerName gives "ClassName:ClassName".
     */
    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    public String getTriggerName() {
        return this.getClass().getSimpleName() + ":" + this.getTag();
    }

    /**
     * The lock is reentrant, so onTrigger may register or unregister on this handler. The loop
     * runs over a copy, so such a change takes effect from the next notify.
     */
    protected synchronized <E> void notifyTrigger(E param) {
        Log.i(getTriggerName() + " notifyTrigger:" + param);
        for (T trigger : new ArrayList<>(triggers)) {
            trigger.onTrigger(param);
        }
    }

    public synchronized void register(T trigger) {
        // Duplicates, judged by equals, are ignored, so each trigger is notified once per event.
        if (!triggers.contains(trigger)) {
            triggers.add(trigger);
        }
    }

    public synchronized void unregister(T trigger) {
        triggers.remove(trigger);
    }
}
