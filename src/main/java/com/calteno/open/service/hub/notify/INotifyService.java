package com.calteno.open.service.hub.notify;

import androidx.annotation.NonNull;

/**
 * Observers registered without a service receive every event; service observers receive only
 * events whose service name matches.
 */
public interface INotifyService {

    /**
     * Notify an event to the observers
     */
    void notifyEvent(@NonNull NotifyData data);

    /**
     * Registered general observer
     */
    void registerObserver(@NonNull IEventObserver observer);

    /**
     * Unregister the generic observer
     */
    void unregisterObserver(@NonNull IEventObserver observer);

    /**
     * register service observer
     */
    void registerObserver(@NonNull String service, @NonNull IEventObserver observer);

    /**
     * Unregister the service observer
     */
    void unregisterObserver(@NonNull String service, @NonNull IEventObserver observer);
}
