/*
 * Callback told whether the player controls became visible or hidden.
 */
package com.calteno.open.splashscreen.player;

public interface DdVideoPlayerControllerVisibilityListener {
    void onControlsVisibilityChange(boolean visible);
}
