/*
 * Callback interface that receives NotifyData events dispatched to registered observers.
 */
package com.calteno.open.service.hub.notify;

public interface IEventObserver {

    void onEvent(NotifyData data);
}
