package com.calteno.open.splashscreen.player;

/**
 * The playback controls a player controller (DdPlayerController) drives. Positions and durations
 * are in milliseconds.
 */
public interface DdVideoPlayer {

    void start();

    void pause();

    /**
     * Opens the video again when the player was released, keeping the wanted state.
     */
    void resume();

    void stop();

    void seekTo(int positionMs);

    boolean isPlaying();

    /**
     * True once the video is prepared and until it is stopped or fails.
     */
    boolean isInPlaybackState();

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();
}
