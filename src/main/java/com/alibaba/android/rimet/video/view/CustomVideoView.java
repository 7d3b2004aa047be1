/*
 * A MediaPlayer exists only while both a descriptor and a surface are present: setVideo and
 * onSurfaceTextureAvailable both call openVideo, and whichever comes second creates and prepares
 * the player. A start before preparation only raises a flag that the prepared callback acts on. A
 * pause or the loss of the surface stores the position in mSavedPosition, and the next preparation
 * seeks there. The play-state listener hears play, pause, first frame and stop (at completion or
 * after a failed open). The outside prepared and completion listeners receive the player's own
 * callbacks.
 */
package com.alibaba.android.rimet.video.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import unnamed.OnPlayStateListener;

/**
 * Full-screen video view that plays one video file (for example an asset) with a
 * {@link MediaPlayer} on a texture. Preparation starts once both the file and the surface are
 * ready; the position is kept on pause so {@link #restorePlayback()} can continue from it.
 */
public class CustomVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mPlayer;
    private Surface mSurface;
    /**
     * Offset and length go to setDataSource, so a descriptor into a packed asset plays only its
     * own byte range.
     */
    private AssetFileDescriptor mVideoFd;
    /**
     * True from the prepared callback until releasePlayer; start, pause and restorePlayback check
     * it before touching the player.
     */
    private boolean mPrepared;
    /**
     * Set by start while the player is not ready and cleared by start or pause, so a pause after
     * an early start cancels the pending play.
     */
    private boolean mStartWhenPrepared;
    /**
     * Milliseconds from the last pause or surface loss; onPrepared seeks only when it is above 0.
     */
    private int mSavedPosition;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private OnPlayStateListener mOnPlayStateListener;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * Without a surface this only stores the descriptor; with one, a setDataSource failure reaches
     * the caller as IOException.
     */
    public void setVideo(AssetFileDescriptor videoFd) throws IOException {
        mVideoFd = videoFd;
        openVideo();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        mOnPlayStateListener = listener;
    }

    private void openVideo() throws IOException {
        // With either input missing nothing happens yet; the later of the two calls opens the
        // video.
        if (mVideoFd == null || mSurface == null) {
            return;
        }
        // Any earlier player is freed first, so a new descriptor replaces the current video.
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setDataSource(mVideoFd.getFileDescriptor(), mVideoFd.getStartOffset(), mVideoFd.getLength());
        mPlayer.setSurface(mSurface);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // Seeks before the listener and before any start, so a pause at 42 s
                // (mSavedPosition 42000) plays on from there after a reopen.
                if (mSavedPosition > 0) {
                    mp.seekTo(mSavedPosition);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only the first-frame event is passed on; returning false leaves the info
                // unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mOnPlayStateListener != null) {
                    mOnPlayStateListener.onVideoFirstFrameRendered();
                }
                return false;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The play-state listener hears stop before the outside completion listener runs.
                if (mOnPlayStateListener != null) {
                    mOnPlayStateListener.onVideoStop();
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        // Preparation is asynchronous, so until onPrepared sets mPrepared, start only sets
        // mStartWhenPrepared.
        mPlayer.prepareAsync();
    }

    public void start() {
        // Plays at once when prepared; otherwise the wish is kept for onPrepared.
        if (mPlayer != null && mPrepared) {
            mStartWhenPrepared = false;
            mPlayer.start();
            if (mOnPlayStateListener != null) {
                mOnPlayStateListener.onVideoPlay();
            }
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPlayer != null && mPrepared) {
            // The position is read even when nothing was playing, so a pause right after
            // preparation still keeps the seeked place.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            mSavedPosition = mPlayer.getCurrentPosition();
        }
        // The pause is reported whether or not a player existed.
        if (mOnPlayStateListener != null) {
            mOnPlayStateListener.onVideoPause();
        }
    }

    /**
     * Goes back to the position saved at the last pause, reopening the player if it was released.
     */
    public void restorePlayback() throws IOException {
        // A released player is rebuilt; preparation then seeks to mSavedPosition. This needs the
        // surface, as openVideo returns early without one.
        if (mPlayer == null) {
            openVideo();
        } else if (mPrepared) {
            mPlayer.seekTo(mSavedPosition);
        }
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even with no player, so start queues instead of calling a player that is gone.
        mPrepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps each texture the view gets.
        mSurface = new Surface(surfaceTexture);
        try {
            openVideo();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed open frees the partly set-up player and reports stop to the play-state
            // listener.
            releasePlayer();
            if (mOnPlayStateListener != null) {
                mOnPlayStateListener.onVideoStop();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The position is kept before release, so the next available texture reopens and seeks
        // back to it.
        if (mPlayer != null && mPrepared) {
            mSavedPosition = mPlayer.getCurrentPosition();
        }
        releasePlayer();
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
}
