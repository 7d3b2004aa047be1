/*
 * Wraps a VideoServiceManager in a bound Android service. The manager is created in onCreate, its
 * player is initialised on every onBind and released in onUnbind, and onDestroy only drops the
 * reference. Clients reach the service through the returned binder, and start requests do nothing
 * beyond logging.
 */
package com.alibaba.android.uc.business.video.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.video.notification.manager.VideoServiceManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;

public class VideoForegroundService extends Service {

    private static transient IpChange $ipChange;

    public static final String TAG = VideoForegroundService.class.getSimpleName();

    /**
     * Returned from onBind; getService gives in-process clients the enclosing service itself
     * rather than a proxy.
     */
    public class VideoServiceBinder extends Binder {
        private static transient IpChange $ipChange;
        public VideoForegroundService getService() {
            IpChange ipChange = $ipChange;
            // A runtime-supplied replacement, if present, handles the call through ipc$dispatch
            // and the original body does not run; each method below follows this pattern.
            if (AndroidInstantRuntime.support(ipChange,"91684")) {
                return (VideoForegroundService)ipChange.ipc$dispatch("91684",new Object[]{this});
            }
            return VideoForegroundService.this;
        }
    }

    public VideoServiceManager mServiceManager;

    public VideoForegroundService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91685")) {
            return (IBinder)ipChange.ipc$dispatch("91685",new Object[]{this, intent});
        }
        Logger.i(TAG,"onBind");
        // Depends on onCreate having built mServiceManager; the player is set up again for every
        // bind.
        mServiceManager.initPlayer();
        return new VideoServiceBinder();
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91686")) {
            ipChange.ipc$dispatch("91686",new Object[]{this});
            return;
        }
        super.onCreate();
        Logger.i(TAG,"onCreate");
        mServiceManager = new VideoServiceManager(this);
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91687")) {
            ipChange.ipc$dispatch("91687",new Object[]{this});
            return;
        }
        super.onDestroy();
        // The manager is not released here, because onUnbind already calls release when the last
        // client unbinds.
        mServiceManager = null;
        Logger.i(TAG,"onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91689")) {
            return (boolean)ipChange.ipc$dispatch("91689",new Object[]{this, intent});
        }
        Logger.i(TAG,"onUnbind");
        // Tears down the player that onBind set up; the inherited return value of false means no
        // onRebind callback follows.
        mServiceManager.release();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91688")) {
            return (int)ipChange.ipc$dispatch("91688",new Object[]{this, intent, flags, startId});
        }
        Logger.i(TAG,"onStartCommand");
        // Not sticky: after the process is killed, the system does not restart this service on its
        // own.
        return START_NOT_STICKY;
    }
}
