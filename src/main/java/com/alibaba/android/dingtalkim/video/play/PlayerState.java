/*
 * Lists the player's playback states, each paired with a fixed integer code running from -1 for
 * ERROR to 7 for COMPLETED, which value() returns.
 */
package com.alibaba.android.dingtalkim.video.play;

/**
 * @description: 播放器播放状态
 */
public enum PlayerState {
    ERROR(-1),
    IDLE(0),
    PREPARING(1),
    PREPARED(2),
    PLAYING(3),
    PAUSED(4),
    BUFFERING_PLAYING(5),
    BUFFERING_PAUSED(6),
    COMPLETED(7);

    private int mValue;

    PlayerState(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
