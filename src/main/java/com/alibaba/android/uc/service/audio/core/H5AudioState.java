/*
 * Two playback states, PLAY and STOP, each holding a lowercase string.
 */
package com.alibaba.android.uc.service.audio.core;

public enum H5AudioState {
    PLAY("play"),
    STOP("stop");

    public String state;

    H5AudioState(String state) {
        this.state = state;
    }
}
