/*
 * Stand-in for the mPaaS Beehive video API (com.alipay.mobile.beehive.video, the maker's SDK; a host, not served):
 * base of a video player implementation: play state, config, mute flag and the listener the
 * video component sets. Subclasses drive the real player and call super to keep the state.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;

public abstract class BasePlayerProxy {

    /** Player events sent to the video component. */
    public interface PlayerListener {
        void onPrepared(Bundle params);

        void onInfo(int what, String extra, Bundle params);

        void onError(int what, String msg, Bundle params, boolean fatal);

        void onCompletion(Bundle params);

        void onBufferingStart();

        void onBufferingComplete(Bundle params);

        void onSeekComplete(Bundle params);

        void onPaused();

        void onStopped();

        void onRealVideoStart();

        void onProgressUpdate(long position, long buffered);

        void onVideoSizeChanged(int width, int height, Bundle params);

        void onVideoFileSizeChanged(long size);
    }

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;

    protected PlayerListener mPlayerListener;
    protected VideoConfig mConfigure;
    protected boolean mIsMute;
    protected boolean mStopWhenCompleted;
    private volatile int state = STATE_IDLE;

    public void setPlayerListener(PlayerListener listener) {
        this.mPlayerListener = listener;
    }

    public void setStopWhenCompleted(boolean stop) {
        this.mStopWhenCompleted = stop;
    }

    protected void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    protected MultimediaVideoService getVideoService() {
        return MultimediaVideoService.getInstance();
    }

    public void setVideoConfigure(VideoConfig config) {
        this.mConfigure = config;
    }

    public void startPlay() {
        state = STATE_PLAYING;
    }

    public void startPlay(int position) {
        state = STATE_PLAYING;
    }

    public void pausePlay() {
        state = STATE_PAUSED;
    }

    public void resumePlay() {
        state = STATE_PLAYING;
    }

    public void seekTo(long position) {
    }

    public void stopPlay(boolean isRelease) {
        state = STATE_STOPPED;
    }

    public void releasePlayer() {
        state = STATE_IDLE;
    }

    public void setMute(boolean mute) {
        this.mIsMute = mute;
    }

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract Point getViewDimension();

    public abstract boolean isBuffering();

    public abstract boolean isVideoInLocal(String videoId);

    public abstract void loadVideoThumb(String videoId);

    public abstract void setOnClickListener(View.OnClickListener listener);

    public abstract void setOnTouchListener(View.OnTouchListener listener);

    public abstract void setPlayRate(float rate);

    /** The current frame (null when it cannot be taken). */
    public abstract Bitmap capture();

    public abstract boolean isCurrentVideoCachedOrLocal();

    /** Average bit rate, or -1 when unknown. */
    public abstract double getAvgVideoBps();

    /** Frame rate, or -1 when unknown. */
    public abstract double getVideoFps();
}
