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
     * Read once at construction; later config changes do not switch the reference mode of an
     * existing binder.
     */
    Boolean useStrongReference;

    AudioServiceBinderImpl(AudioServiceManager manager) {
        useStrongReference = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                "use_strong_reference", true);
        if (useStrongReference) {
            strongManager = manager;
        } else {
            // In weak mode the manager can be collected while clients still hold this binder.
            // Every method then falls back to a default value.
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
        // Null once the weakly held manager has been collected.
        return weakManager != null ? weakManager.get() : null;
    }


    @Override
    public boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) throws RemoteException {
        // Exceptions are logged here and rethrown unchanged, so the remote caller still sees the
        // failure.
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
        // Only play reports a missing manager to MediaTracker; the other methods silently do
        // nothing.
        if (getManager2()!=null){
            getManager2().play(wrapper);
        }else{

            String logSb = "AudioServiceBinderImpl play getManager() is null";
            MediaTracker.reportAudioLogs(logSb);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        if (getManager2() != null) {
            getManager2().start();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (getManager2() != null) {
            getManager2().pause();
        }
    }

    /**
     * With no manager: position 0, duration 0, speed 1.0f, state 0, and SDK name, version and
     * playlist manager null.
     */
    @Override
    public long getCurrentPosition() {
        if (getManager2() != null) {
            return getManager2().getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 跳转到指定播放位置
     */
    @Override
    public void seekTo(long position) {
        if (getManager2() != null) {
            getManager2().seekTo(position);
        }
    }

    /**
     * 跳转到指定播放位置
     */
    @Override
    public void seekTo(long position, boolean reset) {
        if (getManager2() != null) {
            getManager2().seekTo(position, reset);
        }
    }

    /**
     * 释放播放资源
     */
    @Override
    public void release() {
        // With no manager, release is a no-op, because the manager is reached only through
        // getManager2.
        if (getManager2() != null) {
            getManager2().release();
        }
    }

    @Override
    public long getDuration() {
        if (getManager2() != null) {
            return getManager2().getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public void setOnInfoListener(IAudioInfoCallback listener) {
        if (getManager2() != null) {
            getManager2().setOnInfoListener(listener);
        }
    }

    @Override
    public String getSdkName() {
        if (getManager2() != null) {
            return getManager2().getSdkName();
        }
        return null;
    }

    @Override
    public String getSdkVersion() {
        if (getManager2() != null) {
            return getManager2().getSdkVersion();
        }
        return null;
    }

    /**
     * 设置播放速度
     */
    @Override
    public void setAudioSpeed(float playbackSpeed) {
        if (getManager2() != null) {
            getManager2().setAudioSpeed(playbackSpeed);
        }
    }

    @Override
    public float getAudioSpeed() {
        if (getManager2() != null) {
            return getManager2().getAudioSpeed();
        } else {
            return 1.0f;
        }
    }

    @Override
    public int getState() {
        if (getManager2() != null) {
            return getManager2().getState();
        }
        return 0;
    }

    @Override
    public PlaylistManager getPlayerInnerPlaylistManager() {
        if (getManager2() != null) {
            return getManager2().getPlayerInnerPlaylistManager();
        }
        return null;
    }
}
