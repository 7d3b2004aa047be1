/*
 * Sends one event through the ServiceHub notify service under the service name
 * "internal.broadcast", carrying a method name and a payload.
 */
package com.calteno.open.support.plugin.base;

import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

public class PluginHelper {

    /**
     * RemoteConfigServiceImpl calls this with "onDataReceived" and a parsed config map.
     */
    public static void broadcast(String method, Object data) {
        ServiceHub.getNotifyService().notifyEvent(
                new NotifyData.Builder()
                        .setService("internal.broadcast")
                        .setMethod(method)
                        .setEvent(data)
                        .build()
        );
    }

}
