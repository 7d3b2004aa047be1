/*
 * Relays events from the ServiceHub notify service into this plugin's dispatchEvent. The observer
 * is registered in onCreate and removed in onDestroy, so events arrive only between those calls.
 * Each event is dispatched under its method name.
 */
package com.alibaba.lightapp.runtime.plugin;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.plugin.util.JSONTransformUtils;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.IEventObserver;
import com.calteno.open.service.hub.notify.NotifyData;

import org.json.JSONObject;

public class BroadcastPlugin extends Plugin {

    private final IEventObserver mEventObserver = new IEventObserver() {

        @Override
        public void onEvent(@NonNull NotifyData data) {
            String method = data.getMethod();
            // The event object is converted to JSON before dispatch.
            JSONObject event = JSONTransformUtils.object2JSON(data.getEvent());
            dispatchEvent(method, event);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHub.getNotifyService().registerObserver(mEventObserver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceHub.getNotifyService().unregisterObserver(mEventObserver);
    }
}
