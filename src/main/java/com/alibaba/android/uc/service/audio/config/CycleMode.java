/*
 * Five playback cycle modes, each constant carrying its own camel-case name string in modeName.
 */
package com.alibaba.android.uc.service.audio.config;

public enum CycleMode {
    SingleOnce("singleOnce"), // 单曲播放
    AllOnce("allOnce"), // 列表播放
    SingleCycle("singleCycle"), // 单曲循环
    AllCycle("allCycle"), // 列表循环
    Random("random"); // 随机播放

    public String modeName;

    CycleMode(String modeName) {
        this.modeName = modeName;
    }
}
