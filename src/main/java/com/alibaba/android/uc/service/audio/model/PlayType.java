/*
 * Replay or live playback, each carrying a lowercase name string.
 */
package com.alibaba.android.uc.service.audio.model;

public enum PlayType {
    REPLAY("replay"), // 回放
    LIVE("live"); // 直播

    public String name;
    PlayType(String name) {
        this.name = name;
    }
}
