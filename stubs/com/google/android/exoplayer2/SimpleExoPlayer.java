// Stand-in for ExoPlayer (media engine host, not served): the player. It holds its settings
// (play-when-ready, volume, repeat mode, playback parameters, seek position) but has no media
// engine, so prepare() reports a source error to the listeners on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    /** Value of getDuration() while no media is loaded (C.TIME_UNSET in ExoPlayer). */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final DefaultRenderersFactory renderersFactory;
    private final DefaultTrackSelector trackSelector;
    private final DefaultLoadControl loadControl;

    private volatile boolean playWhenReady;
    private volatile float volume = 1f;
    private volatile int repeatMode = REPEAT_MODE_OFF;
    private volatile PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private volatile long positionMs;
    private volatile int playbackState = STATE_IDLE;
    private volatile boolean released;

    protected SimpleExoPlayer(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * There is no media engine, so the source cannot be loaded: the player stays idle and each
     * listener gets a source error on the main thread.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        if (resetPosition) {
            positionMs = 0;
        }
        playbackState = STATE_IDLE;
        String uri = mediaSource == null || mediaSource.getUri() == null ? "" : " for " + mediaSource.getUri();
        final ExoPlaybackException error = ExoPlaybackException.createForSource(
                new IOException("no media engine" + uri));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * ExoPlayer calls onPlayerStateChanged on its listeners from inside setPlayWhenReady itself;
     * this stub posts the call to the main looper, so listeners hear of the change only after this
     * method has returned.
     */
    @Override
    public void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        final int state = playbackState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    /**
     * ExoPlayer notifies onRepeatModeChanged synchronously within setRepeatMode; here the notice
     * is posted to the main looper and arrives later.
     */
    @Override
    public void setRepeatMode(final int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onRepeatModeChanged(repeatMode);
                }
            }
        });
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        final PlaybackParameters params = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        if (params.equals(this.playbackParameters)) {
            return;
        }
        this.playbackParameters = params;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlaybackParametersChanged(params);
                }
            }
        });
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    /**
     * ExoPlayer tells its listeners through onPlayerStateChanged when stopping moves the player to
     * idle; this stub changes the state without any notification.
     */
    @Override
    public void stop(boolean reset) {
        if (reset) {
            positionMs = 0;
        }
        playbackState = STATE_IDLE;
    }

    public void stop() {
        stop(false);
    }

    @Override
    public void release() {
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** No media is loaded, so the duration is unknown. */
    @Override
    public long getDuration() {
        return TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    /** Nothing is buffered beyond the current position. */
    @Override
    public long getBufferedPosition() {
        return positionMs;
    }
}
