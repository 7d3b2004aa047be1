package com.alivc.live.conf.constants;

/**
 * 视频流类型：大流、小流、屏幕共享、只音频
 */
public enum AlivcVideoConfVideoStreamType {
    AlivcVideoConfVideoStreamTypeLarge,
    AlivcVideoConfVideoStreamTypeSmall,
    AlivcVideoConfVideoStreamTypeScreenShare,
    AlivcVideoConfVideoStreamTypeAudioOnly;

    /**
     * 屏幕共享和只音频不是摄像头流，其余（含 null）按摄像头流处理。
     */
    public static boolean isCameraStream(AlivcVideoConfVideoStreamType streamType) {
        return streamType != AlivcVideoConfVideoStreamTypeScreenShare
                && streamType != AlivcVideoConfVideoStreamTypeAudioOnly;
    }
}
