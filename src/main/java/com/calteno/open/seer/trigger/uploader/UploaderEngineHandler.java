/*
 * Singleton that mirrors the uploader engine lifecycle. On first use it registers with
 * LifecycleManager. It records whether the engine is running and forwards onStart and onStop to
 * its triggers as Start or Stop.
 */
package com.calteno.open.seer.trigger.uploader;

import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.liferecycle.observer.IUploaderEngineObserver;
import com.calteno.open.seer.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.IUploaderEngineTrigger;

public class UploaderEngineHandler extends BaseTriggerHandler<IUploaderEngineTrigger> implements IUploaderEngineObserver {

    /**
     * Volatile so isEngineStart reads the latest state from any thread; it stays false until an
     * onStart arrives after registration.
     */
    private volatile boolean engineStarted = false;

    public static UploaderEngineHandler getInstance() {
        return UploaderEngineHandler.InstanceHolder.instance;
    }

    @Override
    public boolean isEngineStart() {
        return engineStarted;
    }

    @Override
    public void onStart() {
        // The flag is set before notifying, so triggers that call isEngineStart already see the
        // new state.
        engineStarted = true;
        notifyTrigger(IUploaderEngineTrigger.UploaderAction.Start);
    }

    @Override
    public void onStop() {
        engineStarted = false;
        notifyTrigger(IUploaderEngineTrigger.UploaderAction.Stop);
    }

    private static class InstanceHolder {
        private static final UploaderEngineHandler instance = new UploaderEngineHandler();
    }

    private UploaderEngineHandler() {
        LifecycleManager.getInstance().registerObserver(this);
    }
}
