/*
 * Stand-in for com.aliyun.player.IPlayer (the maker's ApsaraVideo player SDK; not served).
 * The player contract: states, modes and listeners.
 */
package com.aliyun.player;

import android.graphics.Bitmap;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;

public interface IPlayer {
    int unknow = -1;
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    enum ScaleMode {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL
    }

    enum SeekMode {
        Accurate, Inaccurate
    }

    enum AlphaRenderMode {
        RENDER_MODE_ALPHA_NONE, RENDER_MODE_ALPHA_AT_RIGHT, RENDER_MODE_ALPHA_AT_LEFT,
        RENDER_MODE_ALPHA_AT_TOP, RENDER_MODE_ALPHA_AT_BOTTOM
    }

    enum PropertyKey {
        RESPONSE_INFO, CONNECT_INFO
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float kbps);

        void onLoadingEnd();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnSnapShotListener {
        void onSnapShot(Bitmap bitmap, int width, int height);
    }

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    void seekTo(long position, SeekMode mode);

    long getDuration();

    void setSpeed(float speed);

    float getSpeed();

    void setMute(boolean mute);

    boolean isMute();

    void setLoop(boolean loop);

    boolean isLoop();

    void setSurface(Surface surface);

    void surfaceChanged();

    void redraw();

    void clearScreen();

    void snapshot();

    void setScaleMode(ScaleMode mode);

    void setAlphaRenderMode(AlphaRenderMode mode);

    void setVideoBackgroundColor(int color);

    void enableHardwareDecoder(boolean enable);

    PlayerConfig getConfig();

    void setConfig(PlayerConfig config);

    void setUserData(String userData);

    String getUserData();

    String getPropertyString(PropertyKey key);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnLoadingStatusListener(OnLoadingStatusListener listener);

    void setOnRenderingStartListener(OnRenderingStartListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnSnapShotListener(OnSnapShotListener listener);
}
