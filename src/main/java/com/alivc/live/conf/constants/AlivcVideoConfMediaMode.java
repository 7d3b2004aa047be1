package com.alivc.live.conf.constants;

/**
 * 媒体模式：音视频、只视频、只音频
 */
public enum AlivcVideoConfMediaMode {
    AlivcVideoConfMediaModeAll,
    AlivcVideoConfMediaModeVideo,
    AlivcVideoConfMediaModeAudio
}
