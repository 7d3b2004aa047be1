/*
 * Wraps an MFLivePlayer in a container view and gates each playback call with a small state
 * machine held in mState. Calls must come in order: optionally setLoopCount, then setParams, which
 * moves Unknown to Init, then play. After that, pause and play toggle Paused and Playing, seekTo
 * works only in those two states, and stop moves to Stopped. Player callbacks are turned into
 * listener calls. End of stream sets Stopped and an error sets Error, and play accepts both states
 * to start again. mPlayer is created in init, so every other method depends on init having run.
 */
package com.alipay.mediaflow.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;

import com.alipay.mediaflow.MFBasePlayer;
import com.alipay.mediaflow.MFLivePlayer;
import com.alipay.mediaflow.interfaces.MFPlayerInterface;
import com.alipay.mediaflow.utils.LogProxy;
import com.alipay.mediaflow.view.base.BaseContainerView;

public class MFVideoPlayerView extends BaseContainerView {
    private static final String TAG = "MFVideoPlayerView";
    /**
     * Each callback null-checks this, so the listener can be set or replaced at any time, even
     * during playback.
     */
    private IMFVideoPlayerListener mListener;
    private IMFVideoPlayerSeekListener mSeekListener;
    private MFLivePlayer mPlayer;
    /**
     * Only setParams leaves Unknown, so play, pause and seekTo all reject calls until it has
     * succeeded.
     */
    private PlayerState mState = PlayerState.Unknown;
    private String mUrl;
    private boolean mIsLooping;
    /**
     * Read only in setParams, so setLoopCount takes effect only if it is called before setParams.
     */
    private int mLoopCount = 1;

    private enum PlayerState {
        Unknown, Init, Playing, Paused, Stopped, Released, Error
    }

    public MFVideoPlayerView(Context context) {
        super(context);
    }

    public MFVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mPlayer = new MFLivePlayer();
        mPlayer.setOnPreparedListener(new MFPlayerInterface.OnPreparedListener() {
            @Override
            public void onPrepared(int width, int height) {
                // The video size goes to the container before the listener hears of it, and the
                // duration is read at that moment.
                setVideoSize(width, height);
                if (mListener != null) {
                    mListener.onPrepared(mUrl, width, height, getDuration());
                }
            }
        });
        mPlayer.setEofListener(new MFPlayerInterface.OnEofListener() {
            @Override
            public void onEofReached() {
                if (mListener != null) {
                    mListener.onEndOfStream();
                }
                // The state changes after the listener returns, so isRunning still reports the old
                // state inside onEndOfStream.
                mState = PlayerState.Stopped;
            }
        });
        mPlayer.setErrorListener(new MFPlayerInterface.OnErrorListener() {
            @Override
            public void onError(int category, int what, int extra, String errorString) {
                // Errors move mState to Error so that play() can start again.
                switchState(PlayerState.Error);
                if (mListener != null) {
                    mListener.onError(what, category, extra, errorString);
                }
            }
        });
        mPlayer.setInfoListener(new MFPlayerInterface.OnInfoListener() {
            @Override
            public void onInfo(int category, int what, int extra, Bundle bundle) {
                // The category picks the route: the three seek messages go to the seek listener,
                // the booster message is the only one forwarded to onInfo, and unlisted categories
                // are dropped.
                switch (category) {
                    case 113:
                        LogProxy.e(TAG, "MF_MSG_SEEK_END");
                        if (mSeekListener != null) {
                            mSeekListener.onSeekEnd();
                        }
                        break;
                    case 112:
                        LogProxy.e(TAG, "MF_MSG_SEEK_START");
                        if (mSeekListener != null) {
                            mSeekListener.onSeekStart();
                        }
                        break;
                    case 114:
                        LogProxy.e(TAG, "MF_MSG_SEEK_ERROR");
                        if (mSeekListener != null) {
                            mSeekListener.onSeekError();
                        }
                        break;
                    case 120:
                        LogProxy.e(TAG, "MF_MSG_MULTI_BOOSTER_THREAD");
                        if (mListener != null) {
                            mListener.onInfo(category, what, extra, bundle);
                        }

                        break;
                    case 5:
                        // progress update: "what" carries the current position
                        if (mListener != null) {
                            // The int position is widened to long for the listener, and the
                            // duration is fetched anew on every update.
                            mListener.onProgressUpdate(what, getDuration());
                        }
                        break;
                }
            }
        });

        mPlayer.setOnlyDecoder(false);
    }

    /**
     * Assigns without checking the transition; each caller does its own state gating.
     */
    private void switchState(PlayerState newState) {
        LogProxy.w(TAG, "[StateChanged]" + "switchState, mState=" + mState + ", newState=" + newState);

        mState = newState;
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public boolean isLooping() {
        return mIsLooping;
    }

    public boolean isPaused() {
        return mState == PlayerState.Paused;
    }

    public boolean isRunning() {
        return mState == PlayerState.Playing;
    }

    public void pause() {
        LogProxy.d(TAG, "pause, mState=" + mState);

        // Pausing is allowed only while Playing; any other state is logged and left unchanged.
        if (mState == PlayerState.Playing) {
            mPlayer.pausePlay();
            switchState(PlayerState.Paused);
        } else {
            LogProxy.e(TAG, "pause, error state!!!!, mState=" + mState);
        }
    }

    public void play() {
        LogProxy.d(TAG, "play, mState=" + mState);

        // Already playing, so nothing is done.
        if (mState == PlayerState.Playing) {

        } else if (mState == PlayerState.Paused) {
            mPlayer.resumePlay();
            switchState(PlayerState.Playing);
        } else if (mState == PlayerState.Init || mState == PlayerState.Error || mState == PlayerState.Stopped) {
            // create the texture view and hand its surface to the player
            createTextureView(new ISurfaceListener() {
                @Override
                public void setPlayerSurface(Surface surface, int width, int height) {
                    mPlayer.setSurface(surface, width, height);
                }

            });
            // The state becomes Playing as soon as startPlay returns, not when onPrepared arrives.
            // Each restart from Stopped or Error creates a new texture view.
            mPlayer.startPlay();
            switchState(PlayerState.Playing);
        } else {
            // Unknown and Released reach here, so play before setParams has no effect.
            LogProxy.e(TAG, "play, error State!!!!!!, mState=" + mState);
        }
    }

    @Override
    public void release() {
        // Playback is stopped before the player is released.
        mPlayer.stopPlay();
        mPlayer.release();
    }

    public void seekTo(long msec, int flags, int accurateThreshold, int accurateMaxwait) {
        LogProxy.d(TAG, "seekTo, timeInMs=" + msec + ", mState=" + mState);

        // The flags and thresholds pass to the player unchanged; seeks in other states are only
        // logged.
        if (mState == PlayerState.Playing || mState == PlayerState.Paused) {
            mPlayer.seekTo(msec, flags, accurateThreshold, accurateMaxwait);
        } else {
            LogProxy.e(TAG, "seekTo, error state!!!!, mState=" + mState);
        }
    }

    /**
     * 设置是否开启背景模糊
     *
     * @param isBackBlur 是否开启背景模糊
     */
    public void setBackBlur(boolean isBackBlur) {
        // The flag goes to the player, and the container's layout mode is switched to match: blur
        // mode when true, auto fit center when false.
        mPlayer.setIsBackBlur(isBackBlur);
        if (isBackBlur) {
            setModeBackgroundBlur();
        } else {
            setAutoFitCenter();
        }
    }

    /**
     * 设置是否播放音轨
     *
     * @param enableAudioTrack 是否播放
     */
    public void setEnableAudioTrack(boolean enableAudioTrack) {
        mPlayer.setEnableAudioTrack(enableAudioTrack);
    }

    /**
     * 设置是否使能Dtn
     *
     * @param enableDtn 是否使能
     */
    public void setEnableDtn(boolean enableDtn) {
        mPlayer.setEnableDtn(enableDtn);
    }

    public void setEnableSeiFrame(boolean enable) {
        mPlayer.setEnableSeiFrame(enable);
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    /**
     * 设置是否使用多路加速
     *
     * @param isOpenMultiBooster 是否使用
     */
    public void setOpenMultiBooster(boolean isOpenMultiBooster) {
        mPlayer.setOpenMultiBooster(isOpenMultiBooster);
    }

    /**
     * 设置视频源
     *
     * @param url      视频地址
     * @param looping  是否循环播放
     * @param startPos 循环播放起始位置
     * @param endPos   循环播放结束位置
     */
    public boolean setParams(String url, boolean looping, long startPos, long endPos) {

        LogProxy.d(TAG, "setParams, url=" + url + ", looping=" + looping + ", startPos=" + startPos + ", endPos=" + endPos);

        boolean ret = false;
        // A null or empty URL returns false without logging or changing state.
        if (!TextUtils.isEmpty(url)) {
            // Only the first successful call is accepted; later calls log an error and return
            // false.
            if (mState == PlayerState.Unknown) {
                mUrl = url;
                mIsLooping = looping;
                mPlayer.setParams(mUrl, false);
                mPlayer.setLooping(looping);
                mPlayer.setLoopCount(mLoopCount);
                // Positions are cast to int, so values above Integer.MAX_VALUE wrap: for example,
                // 2147483648 ms becomes -2147483648.
                mPlayer.setLoopPosition((int) startPos, (int) endPos);
                ret = true;
                // Init is set only after every setting has been forwarded to the player.
                switchState(PlayerState.Init);
            } else {
                LogProxy.e(TAG, "setParams, error state!!!!!, mState=" + mState);
            }
        }
        return ret;
    }

    /**
     * 设置播放速率
     *
     * @param rate 速率
     */
    public void setPlayRate(int rate) {
        mPlayer.setPlayRate(rate);
    }

    public void setSeekListener(IMFVideoPlayerSeekListener listener) {
        this.mSeekListener = listener;
    }

    public void setUseHWDecoder(boolean useHWDecoder) {
        mPlayer.setUseHWDecoder(useHWDecoder);
    }

    public void setVideoDecoderInfo(MFBasePlayer.DecodeInfo decodeInfo) {
        mPlayer.setVideoDecoderInfo(decodeInfo);
    }

    public void setVideoListener(IMFVideoPlayerListener listener) {
        mListener = listener;
    }

    public void setVolume(int volume) {
        LogProxy.d(TAG, "setVolume, percent=" + volume);
        mPlayer.setVolume(volume);
    }

    public void stepByDuration(int flag, long timeInMs, boolean bReverse, long endTimeInMs) {
        LogProxy.d(TAG, "stepByDuration, direction=" + flag + ", duration=" + timeInMs + ", loop=" + bReverse + ", loopDuration=" + endTimeInMs);
        mPlayer.stepByDuration(flag, timeInMs, bReverse, endTimeInMs);
    }

    public void stop() {
        LogProxy.d(TAG, "stop, mState=" + mState);

        // Stop also runs from Unknown, Init, Paused and Error, calling stopPlay even if play never
        // started.
        if (mState != PlayerState.Stopped && mState != PlayerState.Released) {
            mPlayer.stopPlay();
            switchState(PlayerState.Stopped);
        }
    }


    /**
     * The main callback interface; calls come from the player's listeners set up in init.
     */
    public interface IMFVideoPlayerListener {
        void onEndOfStream();

        /**
         * The player reports category first, and the view swaps the first two arguments to fit
         * this what-first order.
         */
        void onError(int what, int category, int arg1, String errorString);

        /**
         * 通知消息
         * @param category 消息类型
         *   */
        void onInfo(int category, int what, int arg1, Bundle bundle);

        void onPrepared(String url, int width, int height, long duration);

        /**
         * The progress is the position carried in the progress message.
         */
        void onProgressUpdate(long progress, long duration);
    }

    /**
     * Seek events come through this separate interface, registered with setSeekListener.
     */
    public interface IMFVideoPlayerSeekListener {
        void onSeekEnd();

        void onSeekError();

        void onSeekStart();
    }


}
