/*
 * Keeps one process-wide list of ConfigListener objects and passes each configuration map to every
 * one of them. The copy-on-write list lets listeners be added or removed while a notification loop
 * is running, and the running loop is not disturbed.
 */
package com.selrovel.protocol.android;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the configuration the server sends with the register reply.
 */
public final class ConfigListenerManager {

    private static final ConfigListenerManager INSTANCE = new ConfigListenerManager();

    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<ConfigListener>();

    private ConfigListenerManager() {
    }

    public static ConfigListenerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigListener listener) {
        if (listener != null) {
            // A listener that is already present is not added again, so it hears each change once;
            // null is ignored.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public void notifyConfigChanged(Map<String, String> config) {
        for (ConfigListener listener : listeners) {
            try {
                listener.onConfigChanged(config);
            } catch (Throwable ignore) {
                // one failing listener does not stop the others
            }
        }
    }
}
