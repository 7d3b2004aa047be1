/*
 * Holds one process-wide binding to VideoForegroundService, created on the first getInstance call
 * through the holder class. bindService asks the application context to bind with
 * BIND_AUTO_CREATE, which creates the service if it is not running. The connection callback then
 * records the binder and the service it returns, and isBind reports whether a binder is held.
 * unbindService undoes the binding, takes the service out of the foreground and stops it.
 */
package com.alibaba.android.uc.business.video.notification.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.android.uc.business.video.notification.VideoForegroundService;
import com.calteno.open.foundation.Foundation;

public class VideoNotificationServiceHelper {

    /**
     * Connecting covers the gap between bindService and the connected callback; bind calls made
     * during that gap are ignored.
     */
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int STATE_DISCONNECTED = 2;

    private static final class InstanceHolder {
        static final VideoNotificationServiceHelper instance = new VideoNotificationServiceHelper();
    }

    public static VideoNotificationServiceHelper getInstance() {
        return InstanceHolder.instance;
    }

    private final Context context = Foundation.getApplication().getApplicationContext();
    private int connectionState = STATE_DISCONNECTED;
    private VideoForegroundService.VideoServiceBinder binder;
    private VideoForegroundService service;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder's getService hands over the service instance itself, which works only for
            // a binder created in this same process.
            if (service instanceof VideoForegroundService.VideoServiceBinder) {
                connectionState = STATE_CONNECTED;
                binder = (VideoForegroundService.VideoServiceBinder)service;
                VideoNotificationServiceHelper.this.service = binder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the binder so isBind turns false; the stored service reference is kept.
            resetState();
        }
    };

    private VideoNotificationServiceHelper() {
    }

    private void resetState() {
        binder = null;
        connectionState = STATE_DISCONNECTED;
    }

    public void bindService() {
        if (connectionState == STATE_CONNECTING) {
            return;
        }
        if (connectionState == STATE_CONNECTED) {
            // A live binding is released first, which also stops the service, so the new bind
            // starts it again through BIND_AUTO_CREATE.
            unbindService();
        }
        connectionState = STATE_CONNECTING;
        Intent intent = new Intent();
        intent.setClass(context, VideoForegroundService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isBind() {
        return binder != null;
    }

    /**
     * A bind still in flight is unbound too. Without a binder or a bind in flight the state is
     * left as it is.
     */
    public void unbindService() {
        if (isBind() || connectionState == STATE_CONNECTING) {
            if (context != null) {
                context.unbindService(connection);
                binder = null;
            }
            // stopForeground(true) removes the notification along with the foreground status
            // before stopSelf ends the service.
            if (service != null) {
                service.stopForeground(true);
                service.stopSelf();
            }
            connectionState = STATE_DISCONNECTED;
        }
    }

}
