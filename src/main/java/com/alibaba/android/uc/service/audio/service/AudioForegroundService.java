/*
 * Bound service that gives clients a binder over one AudioServiceManager. The manager is created
 * in onCreate, wrapped in a new AudioServiceBinder on each bind, released on unbind and dropped in
 * onDestroy. Starting the service by intent does nothing beyond returning START_NOT_STICKY.
 */
package com.alibaba.android.uc.service.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pnf.dex2jar6;

import unnamed.AudioServiceBinder;
import unnamed.AudioServiceManager;

public class AudioForegroundService extends Service {
    public static final String TAG = AudioForegroundService.class.getSimpleName();

    private AudioServiceManager serviceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceManager = new AudioServiceManager(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return new AudioServiceBinder(serviceManager);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceManager.release();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceManager = null;
    }
}
