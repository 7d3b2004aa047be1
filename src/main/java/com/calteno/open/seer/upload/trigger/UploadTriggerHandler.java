/*
 * Holds one trigger handler for each of RealTime, Normal and Assemble, all sharing one listener,
 * and starts or stops them as a group. Running needs both a live connection and a started upload
 * engine. Each registered trigger checks the other condition before starting, and any disconnect
 * or non-Start engine action stops every handler. Most public operations synchronize on this
 * object, so iteration does not interleave with unregisterTrigger removing entries. Config updates
 * feed each category's uploadTimer into its handler, and upload forces an immediate Assemble
 * trigger.
 */
package com.calteno.open.seer.upload.trigger;

import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.base.trigger.ITriggerHandler;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.trigger.Trigger;
import com.calteno.open.seer.trigger.TriggerService;
import com.calteno.open.seer.trigger.connection.ConnectionHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.IConnectionTrigger;
import com.calteno.open.seer.trigger.interfaces.trigger.IUploaderEngineTrigger;
import com.calteno.open.seer.trigger.uploader.UploaderEngineHandler;

import java.util.HashMap;
import java.util.Map;

public class UploadTriggerHandler {

    /**
     * Sized for the three categories; after unregisterTrigger a category has no entry, and the
     * methods that look it up skip it.
     */
    private Map<LogCategory, ITriggerHandler> handlers = new HashMap<>(3);

    /**
     * A connection alone does not start the handlers; the upload engine must also be running.
     */
    private IConnectionTrigger connectionTrigger = new IConnectionTrigger() {
        @Override
        public void onTrigger(ConnectionState action) {
            if (action == ConnectionState.CONNECTED) {
                if (UploaderEngineHandler.getInstance().isEngineStart()) {
                    UploadTriggerHandler.this.start();
                }
            } else {
                // Any state other than CONNECTED stops every handler.
                UploadTriggerHandler.this.stop();
            }
        }
    };
    /**
     * Mirrors the connection trigger: a Start action needs a live connection, and every other
     * action stops all handlers.
     */
    private IUploaderEngineTrigger uploaderEngineTrigger = new IUploaderEngineTrigger() {
        @Override
        public void onTrigger(final UploaderAction action) {
            if (action == UploaderAction.Start) {
                if (ConnectionHandler.getInstance().isConnected()) {
                    UploadTriggerHandler.this.start();
                }
            } else {
                UploadTriggerHandler.this.stop();
            }
        }
    };

    public UploadTriggerHandler(ITriggerEventListener listener) {
        registerHandler(LogCategory.RealTime, listener);
        registerHandler(LogCategory.Normal, listener);
        registerHandler(LogCategory.Assemble, listener);

        // Both triggers are registered once, in the constructor, and hold a reference to this
        // instance through their inner classes.
        TriggerService.registerConnectionChangeTrigger(connectionTrigger);
        TriggerService.registerUploadEngineTrigger(uploaderEngineTrigger);
    }

    private ITriggerHandler getHandler(LogCategory category) {
        return handlers.get(category);
    }


    private synchronized void registerHandler(LogCategory category, ITriggerEventListener listener) {
        AbstractUploadTriggerHandler triggerHandler = UploadTriggerFactory.create(category, listener);
        handlers.put(category, triggerHandler);
    }


    public synchronized void setFrequencyFactor(int frequencyFactor) {
        for (ITriggerHandler triggerHandler : handlers.values()) {
            triggerHandler.setFrequencyFactor(frequencyFactor);
        }
    }

    public synchronized void start() {
        for (ITriggerHandler triggerHandler : handlers.values()) {
            triggerHandler.start();
        }

    }

    /**
     * Starts only the one category's timer, and only when both run conditions already hold;
     * otherwise the call does nothing.
     */
    public synchronized void startTimer(LogCategory logCategory) {
        if (ConnectionHandler.getInstance().isConnected() && UploaderEngineHandler.getInstance().isEngineStart()) {
            if (getHandler(logCategory) != null) {
                getHandler(logCategory).startTimer(false);
            }
        }
    }

    public synchronized void stop() {
        for (ITriggerHandler triggerHandler : handlers.values()) {
            triggerHandler.stop();
        }
    }

    public synchronized void stopTimer(LogCategory logCategory) {
        if (getHandler(logCategory) != null) {
            getHandler(logCategory).stopTimer();
        }
    }

    /**
     * The handler is stopped before removal, so no running timer is left on a handler this class
     * can no longer reach.
     */
    public synchronized void unregisterTrigger(LogCategory logCategory) {
        if (handlers.get(logCategory) != null) {
            handlers.get(logCategory).stop();
            handlers.remove(logCategory);
        }
    }

    /**
     * Each non-null config section sets its category's frequency from uploadTimer, while a null
     * section leaves that category unchanged.
     */
    public void updateConfig(ConfigItem configItem) {
        if (configItem.realTime != null) {
            getHandler(LogCategory.RealTime).setFrequency(configItem.realTime.uploadTimer);
        }

        if (configItem.normal != null) {
            getHandler(LogCategory.Normal).setFrequency(configItem.normal.uploadTimer);
        }
        if (configItem.monitor != null) {
            getHandler(LogCategory.Assemble).setFrequency(configItem.monitor.uploadTimer);
        }
    }

    /**
     * The cast holds because registerHandler stores the factory's AssembleUploadTriggerHandler
     * under Assemble, and FORCE triggers it without waiting for its timer.
     */
    public synchronized void upload() {
        if (getHandler(LogCategory.Assemble) != null) {
            ((AssembleUploadTriggerHandler) getHandler(LogCategory.Assemble)).notifyTrigger(Trigger.FORCE, Boolean.TRUE);
        }
    }
}
