/*
 * Exposes AudioServiceManager operations to clients as an IAudioService Binder, forwarding each
 * call to the manager returned by getManager2. Whether the manager is held strongly or weakly is
 * fixed at construction by the use_strong_reference config key, defaulting to strong. When no
 * manager is available, calls do nothing, and getters return neutral defaults instead of failing.
 * onTransact only adds logging around the default dispatch.
 */
package com.calteno.open.audio.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.audio.interfaces.IAudioInfoCallback;
import com.calteno.open.audio.interfaces.IAudioService;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.audio.util.AudioAguaContants;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.MediaTracker;

import java.lang.ref.WeakReference;

/**
 * IAudioService的Binder实现，调用转发给AudioServiceManager
 *
 */
public class AudioServiceBinderImpl extends Binder implements IAudioService {

    private static final String LOG_TAG = AudioServiceBinderImpl.class.getSimpleName();

    // 强引用持有的Manager
    private AudioServiceManager strongManager;
    // 弱引用持有的Manager
    private WeakReference<AudioServiceManager> weakManager;

    /**
     * Decided once in the constructor; only the matching one of strongManager or weakManager is
     * ever assigned.
     */
    Boolean useStrongReference;

    AudioServiceBinderImpl(AudioServiceManager manager) {
        useStrongReference = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                "use_strong_reference", true);
        if (useStrongReference) {
            strongManager = manager;
        } else {
            weakManager = new WeakReference<AudioServiceManager>(manager);
        }
    }

    /**
     * 根据标识符进行判断应该使用采用弱引用还是强引用
     *
     * @return 当前持有的AudioServiceManager，可能为null
     */
    private AudioServiceManager getManager2() {
        if (useStrongReference) {
            return strongManager;
        }
        return weakManager != null ? weakManager.get() : null;
    }


    @Override
    public boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) throws RemoteException {
        // Exceptions from dispatch are logged and then rethrown unchanged, so the failure the
        // caller sees is not altered.
        try {
            return super.onTransact(code, data, reply, flags);
        } catch (Exception ex) {
            Logger.e(LOG_TAG, "<--------------------前方高能------------------->", ex);
            throw ex;
        }
    }

    /**
     * 播放指定的音频条目
     *
     * @param wrapper 播放的参数数据对象
     */
    @Override
    public void play(PlayItemWrapper wrapper) {
        AudioServiceManager manager = getManager2();
        if (manager!=null){
            manager.play(wrapper);
        }else{

            // play is the only method that reports a missing manager; the others skip silently.
            String logSb = "AudioServiceBinderImpl play getManager() is null";
            MediaTracker.reportAudioLogs(logSb);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            manager.start();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            manager.pause();
        }
    }

    @Override
    public long getCurrentPosition() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            return manager.getCurrentPosition();
        } else {
            // Zero position when no manager is reachable.
            return 0;
        }
    }

    /**
     * 跳转到指定播放位置
     */
    @Override
    public void seekTo(long position) {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            manager.seekTo(position);
        }
    }

    /**
     * 跳转到指定播放位置
     */
    @Override
    public void seekTo(long position, boolean reset) {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            manager.seekTo(position, reset);
        }
    }

    /**
     * 释放播放资源
     */
    @Override
    public void release() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            manager.release();
        }
    }

    @Override
    public long getDuration() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            return manager.getDuration();
        } else {
            // Zero duration when no manager is reachable.
            return 0;
        }
    }

    @Override
    public void setOnInfoListener(IAudioInfoCallback listener) {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            manager.setOnInfoListener(listener);
        }
    }

    @Override
    public String getSdkName() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            return manager.getSdkName();
        }
        // Null SDK name when no manager is reachable; callers must handle null.
        return null;
    }

    @Override
    public String getSdkVersion() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            return manager.getSdkVersion();
        }
        return null;
    }

    /**
     * 设置播放速度
     */
    @Override
    public void setAudioSpeed(float playbackSpeed) {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            manager.setAudioSpeed(playbackSpeed);
        }
    }

    @Override
    public float getAudioSpeed() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            return manager.getAudioSpeed();
        } else {
            // Falls back to 1.0f, normal speed, rather than zero, so callers never see a stopped
            // rate.
            return 1.0f;
        }
    }

    @Override
    public int getState() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            return manager.getState();
        }
        // State 0 is returned when no manager is reachable.
        return 0;
    }

    @Override
    public PlaylistManager getPlayerInnerPlaylistManager() {
        AudioServiceManager manager = getManager2();
        if (manager != null) {
            return manager.getPlayerInnerPlaylistManager();
        }
        // Null when no manager is reachable; callers must check before using the playlist manager.
        return null;
    }
}
