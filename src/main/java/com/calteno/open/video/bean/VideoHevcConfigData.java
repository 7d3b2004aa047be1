/*
 * Holds HEVC playback settings for video and live streams, a downgrade flag and an error-count
 * limit; every field is a plain value set through its setter.
 */
package com.calteno.open.video.bean;

public class VideoHevcConfigData {

    // 视频是否支持hevc播放
    private boolean videoSupportHevc;

    // 直播是否支持hevc播放
    private boolean liveSupportHevc;

    // 是否允许降级
    private boolean enableDowngrade;

    // 卡顿或错误多少次限制不播放hevc
    private int errorCountLimit;

    public int getErrorCountLimit() {
        // Until setErrorCountLimit is called this is 0, and the boolean flags start false.
        return errorCountLimit;
    }

    public boolean isEnableDowngrade() {
        return enableDowngrade;
    }

    public boolean isLiveSupportHevc() {
        return liveSupportHevc;
    }

    public boolean isVideoSupportHevc() {
        return videoSupportHevc;
    }

    public void setEnableDowngrade(boolean enableDowngrade) {
        this.enableDowngrade = enableDowngrade;
    }

    public void setErrorCountLimit(int errorCountLimit) {
        this.errorCountLimit = errorCountLimit;
    }

    public void setLiveSupportHevc(boolean liveSupportHevc) {
        this.liveSupportHevc = liveSupportHevc;
    }

    public void setVideoSupportHevc(boolean videoSupportHevc) {
        this.videoSupportHevc = videoSupportHevc;
    }
}
