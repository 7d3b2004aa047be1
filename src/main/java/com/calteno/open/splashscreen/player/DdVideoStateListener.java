/*
 * Callback for playback events: buffering, first rendered frame, pause, play, and stops caused by
 * an error code.
 */
package com.calteno.open.splashscreen.player;

public interface DdVideoStateListener {
    void onBuffer();

    void onFirstVideoFrameRendered();

    void onPause();

    void onPlay();

    boolean onStopWithExternalError(int errorCode);
}
