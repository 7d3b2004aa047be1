package com.alipay.mediaflow.interfaces;

import android.os.Bundle;
import android.view.Surface;

import com.alipay.mediaflow.MFBasePlayer;

/**
 * Public face of a media-flow player: control calls and the listeners the engine reports to.
 */
public abstract class MFPlayerInterface {

    public interface OnPreparedListener {
        void onPrepared(int width, int height);
    }

    public interface OnEofListener {
        void onEofReached();
    }

    public interface OnErrorListener {
        void onError(int category, int what, int extra, String errorString);
    }

    public interface OnInfoListener {
        void onInfo(int category, int what, int extra, Bundle bundle);
    }

    public abstract void setLoopPosition(long startPlayPosInMs, long endPlayPosInMs);

    public abstract void setLooping(boolean looping);

    public abstract void setLoopCount(int loopCount);

    public abstract void setUseHWDecoder(boolean useHWDecoder);

    public abstract void setVideoDecoderInfo(MFBasePlayer.DecodeInfo decodeInfo);

    public abstract void setBizId(String bizId);

    public abstract long getCurrentPosition();

    public abstract double getVideoFrameRate();

    public abstract long getAvgVideoBitrate();

    public abstract void setPlayRate(int percent);

    public abstract void setEofListener(OnEofListener listener);

    public abstract void setErrorListener(OnErrorListener listener);

    public abstract void setInfoListener(OnInfoListener listener);

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setParams(String url, boolean autoPlay);

    public abstract void setIsTransparentVideo(boolean isTransparentVideo);

    public abstract void setEnableSeiFrame(boolean enableSeiFrame);

    public abstract void setEnableAudioTrack(boolean enableAudioTrack);

    public abstract void setVolume(int percent);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void startPlay();

    public abstract boolean isRunning();

    public abstract void resumePlay();

    public abstract void pausePlay();

    public abstract void stopPlay();

    public abstract void setSurface(Surface surface, int width, int height);

    public abstract void release();
}
