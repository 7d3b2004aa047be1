/*
 * Two playback states, play and stop, each carrying its lowercase name.
 */
package com.calteno.open.audio.core;

public enum H5AudioState {
    PLAY("play"),
    STOP("stop");

    public String state;

    H5AudioState(String state) {
        this.state = state;
    }
}
