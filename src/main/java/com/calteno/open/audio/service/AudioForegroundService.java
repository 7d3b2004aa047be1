/*
 * Bound service hosting an AudioServiceManager created in onCreate; onBind hands out that
 * manager's binder, and onUnbind releases playback resources once every client has disconnected.
 * Starting it with startService only logs, and START_NOT_STICKY means the system does not recreate
 * it after killing it for memory.
 */
package com.calteno.open.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.log.Logger;

/**
 * 音频播放的核心服务
 *
 */
public class AudioForegroundService extends Service {

    public static final String TAG = AudioForegroundService.class.getSimpleName();

    private AudioServiceManager serviceManager;


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Logger.i(TAG, "onBind");
        // onCreate always runs before onBind, so serviceManager is set here.
        return serviceManager.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "onCreate");
        serviceManager = new AudioServiceManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceManager = null;
        Logger.i(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.i(TAG, "onUnbind");
        // 所有的客户端都已经和这个Service断开连接了，释放播放相关的资源
        serviceManager.release();
        return super.onUnbind(intent);
    }
}
