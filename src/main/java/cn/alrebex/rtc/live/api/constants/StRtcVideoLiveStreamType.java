package cn.alrebex.rtc.live.api.constants;

/**
 * 流类型
 */
public enum StRtcVideoLiveStreamType {

    /**
     * 仅音频
     */
    AudioOnly,

    /**
     * 大流(高清)
     */
    VideoLarge,

    /**
     * 小流（低清）
     */
    VideoSmall

}
