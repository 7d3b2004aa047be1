/*
 * Keeps one process-wide binding to ListenVideoForegroundService, created on the first getInstance
 * call through the holder class and tracked with a three-value connection state. bindService
 * starts the bind, and the ServiceConnection callback stores the binder and the service it hands
 * back. unbindService releases the binding, takes the service out of the foreground and stops it.
 */
package com.alibaba.android.uc.business.video.notification.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.android.uc.business.video.notification.ListenVideoForegroundService;
import com.calteno.open.foundation.Foundation;

public class ListenVideoNotificationServiceHelper {

    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 2;

    private static final class InstanceHolder {
        static final ListenVideoNotificationServiceHelper instance = new ListenVideoNotificationServiceHelper();
    }

    public static ListenVideoNotificationServiceHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The application context keeps the binding from being tied to any activity's lifetime.
     */
    private final Context context = Foundation.getApplication().getApplicationContext();
    private int connectionState = STATE_DISCONNECTED;
    private ListenVideoForegroundService.VideoServiceBinder binder;
    private ListenVideoForegroundService service;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a VideoServiceBinder marks the connection as connected; its getService supplies
            // the service that unbindService later stops.
            if (service instanceof ListenVideoForegroundService.VideoServiceBinder) {
                connectionState = STATE_CONNECTED;
                binder = (ListenVideoForegroundService.VideoServiceBinder)service;
                ListenVideoNotificationServiceHelper.this.service = binder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the bound service goes away unexpectedly; clearing the binder makes isBind
            // return false, so a later bindService starts a fresh bind.
            resetState();
        }
    };

    private ListenVideoNotificationServiceHelper() {
    }

    private void resetState() {
        binder = null;
        connectionState = STATE_DISCONNECTED;
    }

    public void bindService() {
        // A bind already in flight is not repeated. A live binding is torn down first, which also
        // stops the service, so a call from the connected state rebinds from scratch.
        if (connectionState == STATE_CONNECTING) {
            return;
        }
        if (connectionState == STATE_CONNECTED) {
            unbindService();
        }
        connectionState = STATE_CONNECTING;
        Intent intent = new Intent();
        intent.setClass(context, ListenVideoForegroundService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isBind() {
        return binder != null;
    }

    public void unbindService() {
        // A bind still in flight is unbound too, because the connection stays registered with the
        // context from the bindService call onward.
        if (isBind() || connectionState == STATE_CONNECTING) {
            if (context != null) {
                context.unbindService(connection);
                binder = null;
            }
            if (service != null) {
                service.stopForeground(true);
                service.stopSelf();
            }
        }
        // Reached on every path, so calling unbindService while nothing is bound just leaves the
        // state disconnected.
        connectionState = STATE_DISCONNECTED;
    }

}
