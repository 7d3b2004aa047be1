// Stand-in for ExoPlayer (media engine host, not served): the Player interface of ExoPlayer 2.9.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * This stub declares only part of ExoPlayer's Player interface: the timeline, window index,
 * shuffle-mode and track-selection calls of the real interface are not here.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
        default void onLoadingChanged(boolean isLoading) {}
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onRepeatModeChanged(int repeatMode) {}
        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        default void onPlayerError(ExoPlaybackException error) {}
        default void onPositionDiscontinuity(int reason) {}
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
        default void onSeekProcessed() {}
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    void seekTo(long positionMs);

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();

    void stop(boolean reset);

    void release();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();
}
