package com.alivc.live.conf.constants;

/**
 * 订阅的音频或视频轨道开始或结束
 */
public enum AlivcVideoConfMediaTrackState {
    AlivcVideoConfMediaTrackStateBegin,
    AlivcVideoConfMediaTrackStateEnd
}
