/*
 * Drives playback through an IAudioService obtained by binding AudioForegroundService, and
 * forwards each query and command to that service once it is present. While no service is held,
 * start and play store a pending task and trigger a bind, and pause only stores its task; the
 * connection callback replays the task after the service arrives. If the returned binder is not an
 * IAudioService, a remote dictionary flag decides whether to unbind and fall back to an in-process
 * AudioServiceManager. Queries made while unbound return fixed defaults, and service events come
 * back through this object's own IAudioInfoCallback.
 */
package com.calteno.open.audio.outer.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.audio.AudioSdkConfig;
import com.calteno.open.audio.interfaces.IAudioInfoCallback;
import com.calteno.open.audio.interfaces.IAudioService;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.interfaces.IUrlAuthDelegate;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.constant.AudioInfoCode;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.audio.service.AudioForegroundService;
import com.calteno.open.audio.service.AudioServiceManager;
import com.calteno.open.audio.util.AudioAguaContants;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.MediaTracker;
import com.calteno.open.seer.adapter.Seer;

/**
 * 我们播放器的基础实现
 */
public abstract class AbstractAudioPlayer implements ISTAudioPlayer, AudioInfoCode, IAudioInfoCallback {

    public static final String TAG = "AbstractAudioPlayer";
    protected IUrlAuthDelegate mUrlAuthDelegate;
    // 1: start/play pending, 2: pause pending
    private int targetTask = 0;
    /**
     * Either the bound binder or the in-process fallback manager; null means commands are queued
     * or dropped.
     */
    private IAudioService service;
    // 0: binding, 1: bound, 2: unbound
    private int bindState = 2;
    /**
     * Last wrapper given to play. It stays set after a replay, so a later start issued while
     * unbound also replays this wrapper through play.
     */
    private PlayItemWrapper pendingWrapper = null;

    AbstractAudioPlayer() {}

    @NonNull
    private IAudioInfoCallback getInfoCallback() {
        return this;
    }

    /**
     * Only one task is kept: start followed by pause while unbound leaves just the pause. By the
     * time this runs the service is set, so start and play reach it directly instead of queuing
     * again.
     */
    private void checkTargetTask2() {
        switch (targetTask) {
            case 1:
                if (pendingWrapper == null) {
                    start();
                } else {
                    play(pendingWrapper);
                }
                break;
            case 2:
                MediaTracker.reportAudioLogs(TAG + " checkTargetTask() TASK_PAUSE");
                pause();
                break;
        }
        targetTask = 0;
    }

    /**
     * 是否已绑定
     */
    public boolean isBind() {
        // Bound-ness is judged by the service reference, not bindState, so the fallback manager
        // counts as bound even though bindState is 2.
        return this.service != null;
    }

    /**
     * 绑定服务
     */
    public synchronized void bind() {
        // Only a binding already in progress blocks a second bindService call.
        if (bindState == 0) {
            MediaTracker.reportAudioLogs(TAG + " bind() mBindState=BINDING_STATE_BINDING");
            return;
        }
        bindState = 0;
        Context context = AudioSdkConfig.getInstance().getAppContext();
        Intent service = new Intent();
        service.setClass(context, AudioForegroundService.class);
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    protected void unBind() {
        try {
            // A binding still in progress is unbound too, so a late connection is not delivered.
            if (isBind() || bindState == 0) {
                Context context = AudioSdkConfig.getInstance().getAppContext();
                context.unbindService(serviceConnection);
                service = null;
            }
        } catch (Exception e) {
            // If unbinding throws, the service is released directly before being dropped.
            if (service != null) {
                service.release();
            }
            service = null;
        }
        // The state ends at unbound on both paths.
        bindState = 2;
    }

    //service连接
    @NonNull
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder bind) {
            Logger.i(TAG, "onServiceConnected");
            MediaTracker.reportAudioLogs(TAG + " mServiceConnection onServiceConnected");
            // Only a binder implementing IAudioService is used directly; anything else, including
            // null, goes to the fallback branch.
            if (bind instanceof IAudioService) {
                bindState = 1;
                service = (IAudioService) bind;
                service.setOnInfoListener(getInfoCallback());
                checkTargetTask2();
            } else {
                try {
                    // The flag defaults to true when absent. The connection is dropped and an
                    // in-process manager is used instead, so pending tasks still run.
                    if (AguaEntry.getInstance().getDictValue(
                                    AudioAguaContants.AUDIO_NAME_SPACE,
                                    "enable_fix_bind_server_error", Boolean.TRUE).booleanValue()) {
                        AudioSdkConfig.getInstance().getAppContext().unbindService(serviceConnection);
                        bindState = 2;
                        service = new AudioServiceManager();
                        service.setOnInfoListener(getInfoCallback());
                        checkTargetTask2();
                    }
                    // Reporting is controlled by a separate flag, so the fallback can run with or
                    // without an alarm being raised.
                    if (AguaEntry.getInstance().getDictValue(
                                    AudioAguaContants.AUDIO_NAME_SPACE,
                                    "enable_upload_bind_server_error", Boolean.TRUE).booleanValue()) {
                        MediaTracker.reportAudioLogs(TAG + " onServiceConnected failed"
                                + (bind == null ? "service为空" : bind.getClass().getName()));
                        Seer.getAlarm().alarm("audio_service_bind_error", "reset mBindState=BINDING_STATE_UNBIND");
                    }
                } catch (Throwable e) {
                    // Any failure here, including from the config lookup, goes to AssertUtil
                    // instead of escaping the callback.
                    AssertUtil.fail(e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MediaTracker.reportAudioLogs(TAG + " mServiceConnection onServiceDisconnected");
            onDisconnected();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            MediaTracker.reportAudioLogs(TAG + " mServiceConnection onBindingDied");
            // Only the state is reset; the service reference is kept until a disconnect or unbind
            // clears it.
            bindState = 2;
        }

        @Override
        public void onNullBinding(ComponentName name) {
            MediaTracker.reportAudioLogs(TAG + " mServiceConnection onNullBinding");
        }
    };

    protected void onDisconnected() {
        Logger.i(TAG, "onServiceDisconnected");
        // Listeners are notified with a fixed info code and no item before the service is cleared.
        onInfo(null, 100005L, null);
        //Service连接断开需要reset一下
        service = null;
        bindState = 2;
    }

    @Override
    public long getCurrentPosition() {
        if(isBind()) {
            return service.getCurrentPosition();
        }
        // Without a service, position and duration are reported as -1, speed as 1, state as 0, and
        // the other getters as null.
        return -1;
    }

    @Override
    public long getDuration() {
        if(isBind()) {
            return service.getDuration();
        }
        return -1;
    }

    @Override
    public void seekTo(long positionMs) {
        if(isBind()) {
            service.seekTo(positionMs);
        }
    }

    @Override
    public void seekTo(long positionMs, boolean isAccurate) {
        if(isBind()) {
            service.seekTo(positionMs, isAccurate);
        }
    }

    @Override
    public float getAudioSpeed() {
        if(isBind()) {
            return service.getAudioSpeed();
        }
        return 1f;
    }

    @Override
    public void setAudioSpeed(float audioSpeed) {
        // A speed of zero or below is ignored without any report.
        if(isBind() && audioSpeed > 0f) {
            service.setAudioSpeed(audioSpeed);
        }
    }

    @Override
    public PlaylistManager getPlayerInnerPlaylistManager() {
        if(isBind()) {
            return service.getPlayerInnerPlaylistManager();
        }
        return null;
    }


    @Override
    public String getSdkName() {
        if(isBind()) {
            return service.getSdkName();
        }
        return null;
    }

    @Override
    public String getSdkVersion() {
        if(isBind()) {
            return service.getSdkVersion();
        }
        return null;
    }

    @Override
    public int getState() {
        if(isBind()) {
            return service.getState();
        }
        return 0;
    }

    @Override
    public synchronized void pause() {
        if(isBind()) {
            service.pause();
        } else {
            // Pause only records the task and does not bind, so it runs only if a start, play or
            // bind connects later.
            targetTask = 2;
        }
    }

    @Override
    public synchronized void start() {
        if(isBind()) {
            service.start();
        } else {
            targetTask = 1;
            bind();
        }
    }

    @Override
    public synchronized void play(PlayItemWrapper playItemWrapper) {
        // Null input is logged and reported through AssertUtil.fail before the wrapper is stored.
        if (playItemWrapper == null || playItemWrapper.playItem == null) {
            MediaTracker.reportAudioLogs(TAG + " play() wrapper或者playItem为空");
            AssertUtil.fail("wrapper或者playItem为空，请检查！");
        }
        // Stored before the bound check so that a queued play can be replayed with this wrapper
        // after connecting.
        pendingWrapper = playItemWrapper;
        if(isBind()) {
            service.play(playItemWrapper);
        } else {
            MediaTracker.reportAudioLogs(TAG + " play() isBind=false");
            targetTask = 1;
            bind();
        }
    }
}
