/*
 * Hosts a MediaServiceManager in a bindable Android service whose lifetime follows its clients.
 * onCreate builds the manager, onBind starts its player and hands back a binder, and onUnbind
 * releases it, so the player exists only while a client is bound. onDestroy then drops the
 * reference. Start commands only log and ask not to be restarted.
 */
package com.alibaba.android.uc.business.video.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.video.notification.manager.MediaServiceManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;

public class ListenVideoForegroundService extends Service {

    private static transient IpChange $ipChange;

    public static final String TAG = ListenVideoForegroundService.class.getSimpleName();

    /**
     * Binder handed to clients so that, within the same process, they can reach this service
     * instance directly through getService.
     */
    public class VideoServiceBinder extends Binder {
        private static transient IpChange $ipChange;
        public ListenVideoForegroundService getService() {
            IpChange ipChange = $ipChange;
            // When the runtime reports a replacement for this method, the call goes to
            // ipc$dispatch and the body below is skipped; every method here opens the same way.
            if (AndroidInstantRuntime.support(ipChange,"91678")) {
                return (ListenVideoForegroundService)ipChange.ipc$dispatch("91678",new Object[]{this});
            }
            return ListenVideoForegroundService.this;
        }
    }

    public MediaServiceManager mServiceManager;

    public ListenVideoForegroundService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91679")) {
            return (IBinder)ipChange.ipc$dispatch("91679",new Object[]{this, intent});
        }
        Logger.i(TAG,"onBind");
        // The player is set up on each bind, and this relies on onCreate having already built the
        // manager.
        mServiceManager.initPlayer();
        return new VideoServiceBinder();
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91680")) {
            ipChange.ipc$dispatch("91680",new Object[]{this});
            return;
        }
        super.onCreate();
        Logger.i(TAG,"onCreate");
        mServiceManager = new MediaServiceManager(this);
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91681")) {
            ipChange.ipc$dispatch("91681",new Object[]{this});
            return;
        }
        super.onDestroy();
        // Only the reference is cleared here; releasing the player is left to onUnbind.
        mServiceManager = null;
        Logger.i(TAG,"onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91683")) {
            return (boolean)ipChange.ipc$dispatch("91683",new Object[]{this, intent});
        }
        Logger.i(TAG,"onUnbind");
        // Releases the player created in onBind. The inherited onUnbind returns false, so onRebind
        // is not called when a client binds again.
        mServiceManager.release();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91682")) {
            return (int)ipChange.ipc$dispatch("91682",new Object[]{this, intent, flags, startId});
        }
        Logger.i(TAG,"onStartCommand");
        // With START_NOT_STICKY, a service killed by the system is not recreated unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }
}
