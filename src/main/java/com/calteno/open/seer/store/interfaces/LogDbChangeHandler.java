/*
 * Fans each store event out to every registered listener in registration order, so the store needs
 * only one handler while many observers subscribe.
 */
package com.calteno.open.seer.store.interfaces;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;

import java.util.ArrayList;
import java.util.List;

public class LogDbChangeHandler implements ILogDbChangeListener {

    public LogDbChangeHandler() {
    }

    /**
     * Membership is checked with equals, so the list never holds the same listener twice.
     */
    private List<ILogDbChangeListener> listeners = new ArrayList<>();

    @Override
    public void onLogCountChanged(LogCategory category, int count) {
        for (ILogDbChangeListener listener : listeners) {
            listener.onLogCountChanged(category, count);
        }
    }

    @Override
    public void onLogSaveFailed(LogTriggerInfo triggerItem) {
        for (ILogDbChangeListener listener : listeners) {
            listener.onLogSaveFailed(triggerItem);
        }
    }

    /**
     * Registering a listener that is already present does nothing.
     */
    public void registerLogObserver(ILogDbChangeListener listener) {
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public void unregisterLogObserver(ILogDbChangeListener listener) {
        listeners.remove(listener);
    }
}
