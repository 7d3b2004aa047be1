/*
 * Lists the playback repeat modes, each carrying a lowercase name; AudioConfig parcels them by
 * ordinal, so declaration order matters.
 */
package com.calteno.open.audio.config;

/**
 * 播放循环模式
 */
public enum CycleMode {
    SingleOnce("singleOnce"),
    AllOnce("allOnce"),
    SingleCycle("singleCycle"),
    AllCycle("allCycle"),
    /**
     * 随机播放
     */
    Random("random");

    public String modeName;

    CycleMode(String modeName) {
        this.modeName = modeName;
    }
}
