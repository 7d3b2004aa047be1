/*
 * Singleton that mirrors connect and disconnect callbacks from LifecycleManager into a connected
 * flag and forwards each change as a ConnectionState to every registered IConnectionTrigger. The
 * private constructor subscribes the instance to LifecycleManager, so the observer exists from the
 * first getInstance call on.
 */
package com.calteno.open.seer.trigger.connection;

import com.calteno.open.seer.liferecycle.LifecycleManager;
import com.calteno.open.seer.liferecycle.observer.IConnectLifecycleObserver;
import com.calteno.open.seer.trigger.interfaces.handler.BaseTriggerHandler;
import com.calteno.open.seer.trigger.interfaces.trigger.IConnectionTrigger;

/**
 * 连接状态变化的触发处理，通过LifecycleManager感知连接与断开
 */
public class ConnectionHandler extends BaseTriggerHandler<IConnectionTrigger> implements IConnectLifecycleObserver {
    /**
     * Starts true, so isConnected reports connected until the first onDisconnected; volatile lets
     * readers on other threads see the latest callback.
     */
    private volatile boolean connected = true;

    private static class ConnectionHolder {
        private final static ConnectionHandler instance = new ConnectionHandler();
    }

    public static ConnectionHandler getInstance() {
        return ConnectionHolder.instance;

    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onConnected() {
        this.connected = true;
        notifyTrigger(IConnectionTrigger.ConnectionState.CONNECTED);
    }

    @Override
    public void onDisconnected() {
        this.connected = false;
        notifyTrigger(IConnectionTrigger.ConnectionState.DISCONNECTED);
    }

    private ConnectionHandler() {
        LifecycleManager.getInstance().registerObserver(this);
    }


}
