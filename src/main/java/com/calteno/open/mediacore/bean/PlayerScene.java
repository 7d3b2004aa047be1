/*
 * Playback scenes, each carrying an int from getValue: watching is 0 and listening is 8.
 */
package com.calteno.open.mediacore.bean;

/**
 * 播放场景
 */
public enum PlayerScene {
    /**
     * 观看场景
     */
    PLAYER_SCENE_WATCH(0),

    /**
     * 听书场景
     */
    PLAYER_SCENE_LISTEN(8);

    private int mValue;

    PlayerScene(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
