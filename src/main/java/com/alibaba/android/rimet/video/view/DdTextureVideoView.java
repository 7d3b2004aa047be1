/*
 * Two states are kept. mCurrentState is what the player is doing, and mTargetState is what the
 * caller last asked for. start, pause and seekTo act at once when isInPlaybackState holds;
 * otherwise they only record the wish, and mPreparedListener applies it. Each open frees the
 * previous MediaPlayer first, and the prepared and completion callbacks ignore a player that is no
 * longer mMediaPlayer. The surface is attached whenever both player and texture exist, either in
 * openVideo or in onSurfaceTextureAvailable. Both open failures and playback errors end in
 * STATE_ERROR; resume is the way back.
 */
package com.alibaba.android.rimet.video.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.calteno.open.splashscreen.player.DdPlayerController;
import com.calteno.open.splashscreen.player.DdVideoPlayer;
import com.calteno.open.splashscreen.player.DdVideoStateListener;

/**
 * Plays one video (an asset, a file path or a URL) into a TextureView with MediaPlayer, like the
 * platform VideoView. The player is prepared as soon as a source is set; the picture joins when the
 * texture is ready. start/pause before the player is prepared are remembered and applied on
 * prepare. Subclasses may move opening and releasing off the main thread (openVideo, release).
 */
public class DdTextureVideoView extends TextureView implements DdVideoPlayer, TextureView.SurfaceTextureListener {
    private static final String TAG = "DdTextureVideoView";

    /**
     * Values for both mCurrentState and mTargetState. isInPlaybackState counts prepared, playing,
     * paused and completed as ready, and error, idle and preparing as not ready.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * The path or URL last opened with setVideo(String) or openVideoAt; null for an asset. Callers
     * clear it to force openVideoAt to open the same video again.
     */
    public String videoPath;

    /**
     * Only one kind of source is set at a time: each setter clears the other, and hasSource checks
     * both.
     */
    private Uri mUri;
    private AssetFileDescriptor mAssetFd;
    /**
     * Read only by openVideo, so a change affects players opened afterwards.
     */
    private int mStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Volatile, so a player or state written on another thread is seen. Several methods copy the
     * player into a local first so a release between check and call cannot null it.
     */
    private volatile MediaPlayer mMediaPlayer;
    private volatile int mCurrentState = STATE_IDLE;
    private volatile int mTargetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared, 0 for none. seekTo stores it while the player is not
     * ready, and the prepared callback clears it by seeking.
     */
    private int mSeekWhenPrepared;
    /**
     * Last percent from the buffering callback, reset to 0 for each new player.
     */
    private int mBufferPercentage;
    /**
     * Null while there is no texture; kept so that a player created later can be given it.
     */
    private Surface mSurface;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private DdVideoStateListener mStateListener;
    private DdPlayerController mController;

    public DdTextureVideoView(Context context) {
        this(context, null);
    }

    public DdTextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DdTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // ------------------------------------------------------------------ sources

    /**
     * Audio stream of the sound (AudioManager.STREAM_*), applied when the video is opened.
     */
    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    /**
     * An asset replaces any path or URI and starts from 0; the layout is requested again for the
     * new video.
     */
    public void setVideo(AssetFileDescriptor afd) {
        mAssetFd = afd;
        mUri = null;
        videoPath = null;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setVideo(String path) {
        // An empty path is ignored, and the current source stays.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        videoPath = path;
        mUri = Uri.parse(path);
        mAssetFd = null;
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Opens the URI and starts from the given second, unless the same video is already open.
     */
    public void openVideoAt(Uri uri, int positionSeconds) {
        if (uri == null) {
            return;
        }
        if (TextUtils.equals(uri.toString(), videoPath) && mMediaPlayer != null) {
            return;
        }
        videoPath = uri.toString();
        mUri = uri;
        mAssetFd = null;
        // Seconds become milliseconds: 12 gives 12000, and a negative value such as -3 is clamped
        // to 0.
        mSeekWhenPrepared = Math.max(0, positionSeconds) * 1000;
        openVideo();
    }

    /**
     * Opens the last video again (after releasePlayback or an error).
     */
    public void reopenVideo() {
        // mSeekWhenPrepared and mTargetState are left as they are, so a pending seek or play
        // applies after the new preparation; after releasePlayback the target is idle and the
        // video only prepares.
        openVideo();
    }

    private boolean hasSource() {
        return mUri != null || mAssetFd != null;
    }

    /**
     * Creates and prepares a player for the current source, dropping any earlier one.
     */
    protected void openVideo() {
        if (!hasSource()) {
            return;
        }
        // Passing false keeps mTargetState, so a play asked for before this open still happens on
        // prepare.
        releasePlayer(false);
        MediaPlayer player = new MediaPlayer();
        // Stored before setup, so the error path reports this player and its callbacks pass the
        // identity check.
        mMediaPlayer = player;
        try {
            player.setOnPreparedListener(mPreparedListener);
            player.setOnCompletionListener(mCompletionListener);
            player.setOnErrorListener(mErrorListener);
            player.setOnInfoListener(mInfoListener);
            player.setOnBufferingUpdateListener(mBufferingListener);
            mBufferPercentage = 0;
            // An asset plays only its offset and length range; a URI is resolved through the
            // context, as content, file or network source.
            if (mAssetFd != null) {
                player.setDataSource(mAssetFd.getFileDescriptor(), mAssetFd.getStartOffset(), mAssetFd.getLength());
            } else {
                player.setDataSource(getContext(), mUri);
            }
            // Preparing without a surface is allowed; onSurfaceTextureAvailable attaches one
            // later.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            // From API 21 the stream type is passed as the legacy type of AudioAttributes; older
            // releases set it directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(mStreamType).build());
            } else {
                player.setAudioStreamType(mStreamType);
            }
            player.setScreenOnWhilePlaying(true);
            // Set before prepareAsync, so isInPlaybackState stays false until the prepared
            // callback runs.
            mCurrentState = STATE_PREPARING;
            player.prepareAsync();
        } catch (Throwable e) {
            notifyUnableToOpenContent(e);
        }
    }

    /**
     * The video cannot be opened: the player goes to the error state and the error listeners hear
     * it on the main thread, as for an error of the player itself.
     */
    protected void notifyUnableToOpenContent(Throwable e) {
        Log.w(TAG, "unable to open " + (mUri != null ? mUri : "asset"), e);
        // With both states set to error, neither a new texture nor start reopens the video; resume
        // or reopenVideo do.
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        // Captured now, because mMediaPlayer may change before a posted report runs.
        final MediaPlayer player = mMediaPlayer;
        Runnable report = new Runnable() {
            @Override
            public void run() {
                mErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        };
        // On the main thread it reports at once; from another thread it posts. Either way the
        // listeners hear it on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }

    /**
     * Releases the player. With clearTargetState the wanted state (play or pause) is forgotten too.
     */
    protected void release(boolean clearTargetState) {
        releasePlayer(clearTargetState);
    }

    /**
     * The field is cleared before reset and release, so late callbacks from the old player fail
     * the identity check. Failures while freeing are only logged. The current state always becomes
     * idle.
     */
    private void releasePlayer(boolean clearTargetState) {
        MediaPlayer player = mMediaPlayer;
        mMediaPlayer = null;
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Throwable e) {
                Log.w(TAG, "release failed", e);
            }
        }
        mCurrentState = STATE_IDLE;
        if (clearTargetState) {
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Stops and frees the player; reopenVideo or resume opens it again.
     */
    public void releasePlayback() {
        // Unlike stopPlayback there is no stop call; both forget the wanted state and let the
        // screen sleep again.
        release(true);
        setKeepScreenOn(false);
    }

    public void stopPlayback() {
        MediaPlayer player = mMediaPlayer;
        if (player != null) {
            try {
                // A failing stop is only logged, and the release below runs anyway.
                player.stop();
            } catch (Throwable e) {
                Log.w(TAG, "stop failed", e);
            }
        }
        release(true);
        setKeepScreenOn(false);
    }

    // ------------------------------------------------------------------ DdVideoPlayer

    @Override
    public void start() {
        // Plays now when ready; in the completed state MediaPlayer.start plays from the beginning.
        // The target becomes playing either way, so a start during preparation plays once
        // prepared.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            setKeepScreenOn(true);
            if (mStateListener != null) {
                mStateListener.onPlay();
            }
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Only a player that is actually playing is paused. The target becomes paused regardless,
        // which cancels a start still waiting for preparation.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            setKeepScreenOn(false);
            if (mStateListener != null) {
                mStateListener.onPause();
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void resume() {
        // Opens again only when there is no player or after an error; a paused player is left for
        // start.
        if (mMediaPlayer == null || mCurrentState == STATE_ERROR) {
            openVideo();
        }
    }

    @Override
    public void stop() {
        stopPlayback();
    }

    @Override
    public void seekTo(int positionMs) {
        // For example, seekTo(5000) while preparing stores 5000 for the prepared callback; once
        // ready it seeks at once and drops any pending value.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(positionMs);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = positionMs;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    @Override
    public int getDuration() {
        // -1 while the duration is unknown: before preparation, without a player, or after an
        // error.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getCurrentPositionInSeconds() {
        // Integer division truncates, so 12999 ms gives 12.
        return getCurrentPosition() / 1000;
    }

    @Override
    public int getBufferPercentage() {
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    // ------------------------------------------------------------------ listeners

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnPlayStateListener(DdVideoStateListener listener) {
        mStateListener = listener;
    }

    /**
     * The controller shows progress and the play/pause buttons and drives this player.
     */
    public void setMediaController(DdPlayerController controller) {
        // The old controller is hidden before the new one takes over. The new one is enabled only
        // if the player is ready; otherwise the prepared callback enables it.
        if (mController != null) {
            mController.hide();
        }
        mController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setEnabled(isInPlaybackState());
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A player that was replaced or released meanwhile is ignored.
            if (mp != mMediaPlayer) {
                return;
            }
            mCurrentState = STATE_PREPARED;
            if (mController != null) {
                mController.setEnabled(true);
            }
            // The outside listener runs before the pending seek and start, with the state already
            // prepared.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            int seekTo = mSeekWhenPrepared;
            if (seekTo != 0) {
                // The state is prepared now, so seekTo seeks at once and resets mSeekWhenPrepared
                // to 0.
                seekTo(seekTo);
            }
            // A start asked for during preparation happens here; otherwise a controller is shown
            // with timeout 0 while the video is not playing.
            if (mTargetState == STATE_PLAYING && mCurrentState != STATE_PLAYING) {
                start();
            } else if (mController != null && !isPlaying()) {
                mController.show(0);
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != mMediaPlayer) {
                return;
            }
            // The target becomes completed too, so an earlier start is not applied again; the
            // screen may sleep, and the outside listener hears completion last.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            setKeepScreenOn(false);
            if (mController != null) {
                mController.show();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "playback error " + what + "," + extra);
            // Both states go to error. The state listener may claim the error through
            // onStopWithExternalError before the outside listener decides. Returning true tells
            // MediaPlayer the error is handled, so it does not go on to the completion callback.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            setKeepScreenOn(false);
            if (mController != null) {
                mController.hide();
            }
            if (mStateListener != null && mStateListener.onStopWithExternalError(what)) {
                return true;
            }
            if (mOnErrorListener != null) {
                return mOnErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Buffering start and first frame are forwarded; buffering end counts as play only if
            // the player is still playing.
            if (mStateListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mStateListener.onBuffer();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && isPlaying()) {
                    mStateListener.onPlay();
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mStateListener.onFirstVideoFrameRendered();
                }
            }
            // The result is the outside listener's, and false when there is none.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    // ------------------------------------------------------------------ surface

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each texture gets a new Surface. An existing player only needs it attached. Without a
        // player, the source opens again unless the wanted state is idle or error, so a video
        // closed by releasePlayback stays closed.
        mSurface = new Surface(surfaceTexture);
        MediaPlayer player = mMediaPlayer;
        if (player != null) {
            try {
                player.setSurface(mSurface);
            } catch (Throwable e) {
                Log.w(TAG, "setSurface failed", e);
            }
        } else if (hasSource() && mTargetState != STATE_IDLE && mTargetState != STATE_ERROR) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        MediaPlayer player = mMediaPlayer;
        if (player != null) {
            try {
                // The surface is detached before it is released, but the player itself is kept,
                // and the next texture is attached to it.
                player.setSurface(null);
            } catch (Throwable e) {
                Log.w(TAG, "clear surface failed", e);
            }
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the controller is hidden on detach; the player is freed by releasePlayback or
        // stopPlayback.
        super.onDetachedFromWindow();
        if (mController != null) {
            mController.hide();
        }
    }
}
