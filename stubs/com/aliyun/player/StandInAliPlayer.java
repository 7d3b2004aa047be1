/*
 * Host stand-in for the ApsaraVideo player engine behind com.aliyun.player.AliPlayer (the maker's
 * player SDK with native decoders; not served). It decodes nothing: it walks the player states
 * and reports them through the listeners on the main thread. prepare() answers prepared (or an
 * error for a missing url); the duration and video size are read for local files through
 * MediaMetadataRetriever, and a play clock moves the position while started, reporting
 * CurrentPosition infos and completion at the end (at once when the duration is unknown, except
 * for a remote HLS playlist, a live stream, which plays until stopped).
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

final class StandInAliPlayer implements AliPlayer {
    private static final long TICK_MS = 500;

    private final Context mContext;
    private final String mTraceId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private volatile int mState = idle;
    private String mUri;
    private PlayerConfig mConfig = new PlayerConfig();
    private String mUserData;
    private volatile long mDuration;
    private volatile long mPosition;
    private long mClockBase;
    private float mSpeed = 1.0f;
    private boolean mMute;
    private boolean mLoop;
    /** a remote HLS playlist (.m3u8): a live stream, it has no end */
    private boolean mLive;
    private boolean mHardwareDecoder;
    private boolean mRenderingReported;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBackgroundColor;
    private ScaleMode mScaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private AlphaRenderMode mAlphaRenderMode = AlphaRenderMode.RENDER_MODE_ALPHA_NONE;
    private Surface mSurface;

    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnErrorListener mOnError;
    private OnInfoListener mOnInfo;
    private OnLoadingStatusListener mOnLoading;
    private OnRenderingStartListener mOnRenderingStart;
    private OnSeekCompleteListener mOnSeekComplete;
    private OnStateChangedListener mOnStateChanged;
    private OnVideoSizeChangedListener mOnVideoSizeChanged;
    private OnSnapShotListener mOnSnapShot;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    StandInAliPlayer(Context context, String traceId) {
        mContext = context;
        mTraceId = traceId;
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    private synchronized void setState(final int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        com.cicada.player.utils.Logger.getInstance(mContext).log(
                com.cicada.player.utils.Logger.LogLevel.AF_LOG_LEVEL_INFO,
                "player " + mUserData + " state " + state + " uri " + mUri);
        final OnStateChangedListener l = mOnStateChanged;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onStateChanged(state);
                }
            });
        }
    }

    private void info(final InfoCode code, final long value) {
        final OnInfoListener l = mOnInfo;
        if (l != null) {
            final InfoBean bean = new InfoBean();
            bean.setCode(code);
            bean.setExtraValue(value);
            post(new Runnable() {
                @Override
                public void run() {
                    l.onInfo(bean);
                }
            });
        }
    }

    private void fail(ErrorCode code, String msg) {
        stopClock();
        setState(error);
        final OnErrorListener l = mOnError;
        if (l != null) {
            final ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(code);
            errorInfo.setMsg(msg);
            errorInfo.setExtra(mUri);
            post(new Runnable() {
                @Override
                public void run() {
                    l.onError(errorInfo);
                }
            });
        }
    }

    // ---- source and lifecycle

    @Override
    public synchronized void setDataSource(UrlSource source) {
        stopClock();
        mUri = source == null ? null : source.getUri();
        mDuration = 0;
        mPosition = 0;
        mRenderingReported = false;
        setState(initalized);
    }

    @Override
    public synchronized void prepare() {
        if (mUri == null || mUri.isEmpty()) {
            fail(ErrorCode.ERROR_INVALID_INPUTFILE, "no data source");
            return;
        }
        final OnLoadingStatusListener loading = mOnLoading;
        if (loading != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    loading.onLoadingBegin();
                }
            });
        }
        // Unlike the real player, which loads the stream while preparing and can learn the
        // duration and video size of remote media or fail on an unreachable url, this stub reaches
        // prepared at once and probes only local media, so a network url always prepares with
        // duration 0 and no video size.
        probe(mUri);
        mPosition = 0;
        mRenderingReported = false;
        setState(prepared);
        final int w = mVideoWidth;
        final int h = mVideoHeight;
        final OnVideoSizeChangedListener size = mOnVideoSizeChanged;
        final OnPreparedListener prepared = mOnPrepared;
        post(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.onLoadingEnd();
                }
                if (size != null && w > 0 && h > 0) {
                    size.onVideoSizeChanged(w, h);
                }
                if (prepared != null) {
                    prepared.onPrepared();
                }
            }
        });
        info(InfoCode.BufferedPosition, mDuration);
    }

    /** Reads duration and video size of local media; remote media keeps them unknown (0). */
    private void probe(String uri) {
        mDuration = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        boolean local = scheme == null || "file".equals(scheme) || "content".equals(scheme)
                || "android.resource".equals(scheme);
        String path = parsed.getPath();
        mLive = !local && path != null && path.endsWith(".m3u8");
        if (!local || mContext == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (scheme == null) {
                retriever.setDataSource(uri);
            } else {
                retriever.setDataSource(mContext, parsed);
            }
            mDuration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mVideoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // unreadable media: duration stays unknown
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }

    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public synchronized void start() {
        if (mState != prepared && mState != paused && mState != completion && mState != started) {
            return;
        }
        if (mState == completion) {
            mPosition = 0;
        }
        setState(started);
        if (!mRenderingReported) {
            mRenderingReported = true;
            final OnRenderingStartListener l = mOnRenderingStart;
            if (l != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onRenderingStart();
                    }
                });
            }
        }
        startClock();
    }

    @Override
    public synchronized void pause() {
        if (mState == started) {
            mPosition = currentPosition();
            stopClock();
            setState(paused);
        }
    }

    @Override
    public synchronized void stop() {
        stopClock();
        mPosition = 0;
        if (mState != idle) {
            setState(stopped);
        }
    }

    @Override
    public synchronized void reset() {
        stopClock();
        mUri = null;
        mDuration = 0;
        mPosition = 0;
        setState(idle);
    }

    @Override
    public synchronized void release() {
        stopClock();
        mHandler.removeCallbacksAndMessages(null);
        mUri = null;
        mState = idle;
        mSurface = null;
        mOnPrepared = null;
        mOnCompletion = null;
        mOnError = null;
        mOnInfo = null;
        mOnLoading = null;
        mOnRenderingStart = null;
        mOnSeekComplete = null;
        mOnStateChanged = null;
        mOnVideoSizeChanged = null;
        mOnSnapShot = null;
    }

    // ---- play clock

    private long currentPosition() {
        if (mState != started) {
            return mPosition;
        }
        long elapsed = (long) ((SystemClock.uptimeMillis() - mClockBase) * mSpeed);
        long pos = mPosition + elapsed;
        return mDuration > 0 ? Math.min(pos, mDuration) : pos;
    }

    private void startClock() {
        mHandler.removeCallbacks(mTick);
        mClockBase = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, mDuration > 0 ? Math.min(TICK_MS, mDuration) : 0);
    }

    private void stopClock() {
        mHandler.removeCallbacks(mTick);
    }

    private synchronized void onTick() {
        if (mState != started) {
            return;
        }
        long pos = currentPosition();
        if (mDuration > 0 && pos < mDuration) {
            info(InfoCode.CurrentPosition, pos);
            mHandler.postDelayed(mTick, TICK_MS);
            return;
        }
        if (mLoop || mLive) {
            if (mDuration <= 0) {
                // nothing to loop over, or a live stream: keep playing without end
                return;
            }
            mPosition = 0;
            mClockBase = SystemClock.uptimeMillis();
            info(InfoCode.LoopingStart, 0);
            mHandler.postDelayed(mTick, TICK_MS);
            return;
        }
        mPosition = mDuration;
        info(InfoCode.CurrentPosition, mDuration);
        setState(completion);
        final OnCompletionListener l = mOnCompletion;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onCompletion();
                }
            });
        }
    }

    // ---- position and playback settings

    @Override
    public void seekTo(long position) {
        seekTo(position, SeekMode.Inaccurate);
    }

    @Override
    public synchronized void seekTo(long position, SeekMode mode) {
        // The mode is ignored here: both modes land exactly on the clamped target, while the real
        // player's inaccurate seek goes to a nearby key frame.
        long target = Math.max(0, position);
        if (mDuration > 0) {
            target = Math.min(target, mDuration);
        }
        mPosition = target;
        mClockBase = SystemClock.uptimeMillis();
        info(InfoCode.CurrentPosition, target);
        final OnSeekCompleteListener l = mOnSeekComplete;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onSeekComplete();
                }
            });
        }
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public synchronized void setSpeed(float speed) {
        if (speed > 0) {
            mPosition = currentPosition();
            mClockBase = SystemClock.uptimeMillis();
            mSpeed = speed;
        }
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public void setMute(boolean mute) {
        // Only the flag is kept, as no sound is played here; the real player silences its audio
        // output.
        mMute = mute;
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    @Override
    public boolean isLoop() {
        return mLoop;
    }

    // ---- rendering (nothing is drawn: no decoder)

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void surfaceChanged() {
    }

    @Override
    public void redraw() {
    }

    @Override
    public void clearScreen() {
    }

    /** There is no decoded frame to capture, so the listener gets no bitmap. */
    @Override
    public void snapshot() {
        final OnSnapShotListener l = mOnSnapShot;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onSnapShot(null, 0, 0);
                }
            });
        }
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        mScaleMode = mode;
    }

    @Override
    public void setAlphaRenderMode(AlphaRenderMode mode) {
        mAlphaRenderMode = mode;
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        // Only the flag is kept, as nothing is decoded here; the real player chooses between
        // hardware and software decoding by it.
        mHardwareDecoder = enable;
    }

    @Override
    public synchronized PlayerConfig getConfig() {
        return PlayerConfig.copyOf(mConfig);
    }

    @Override
    public synchronized void setConfig(PlayerConfig config) {
        // The copy is kept and returned by getConfig, but none of its timeouts, retry counts,
        // buffer durations, headers, proxy or referrer is applied, as no connection is made; the
        // real player loads media with them.
        mConfig = PlayerConfig.copyOf(config);
    }

    @Override
    public void setUserData(String userData) {
        mUserData = userData;
    }

    @Override
    public String getUserData() {
        return mUserData;
    }

    /** No connection is made, so there is no connect or response info. */
    @Override
    public String getPropertyString(PropertyKey key) {
        return "";
    }

    // ---- listeners

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfo = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        mOnLoading = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        mOnRenderingStart = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekComplete = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChanged = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChanged = listener;
    }

    @Override
    public void setOnSnapShotListener(OnSnapShotListener listener) {
        mOnSnapShot = listener;
    }

    @Override
    public String toString() {
        return "StandInAliPlayer{" + mTraceId + ", state=" + mState + ", uri=" + mUri + "}";
    }
}
