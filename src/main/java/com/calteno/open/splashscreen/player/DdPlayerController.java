/*
 * Contract for playback controls bound to a DdVideoPlayer: show, optionally with a timeout, hide,
 * enable, and report visibility changes to a listener.
 */
package com.calteno.open.splashscreen.player;

public interface DdPlayerController {
    void hide();

    void setEnabled(boolean enabled);

    void setMediaPlayer(DdVideoPlayer ddVideoPlayer);

    void setVisibilityListener(DdVideoPlayerControllerVisibilityListener ddVideoPlayerControllerVisibilityListener);

    void show();

    void show(int timeout);
}
