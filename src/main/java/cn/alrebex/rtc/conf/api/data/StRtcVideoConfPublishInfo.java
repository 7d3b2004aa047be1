/*
 * Describes one publishing user: the user ID and whether its audio and video tracks are enabled.
 * Both flags are false until their setters run, because the booleans have no initializer.
 */
package cn.alrebex.rtc.conf.api.data;

/**
 * 推流用户信息
 */

public class StRtcVideoConfPublishInfo {

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 是否开启音频轨道
     */
    private boolean enableAudio;

    /**
     * 是否开启视频轨道
     */
    private boolean enableVideo;

    public String getUserId() {
        return userId;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Quotes userId, so an unset ID prints as 'null', then prints the two track flags.
        return "StRtcVideoConfPublishInfo{" +
                "userId='" + userId + '\'' +
                ", enableAudio=" + enableAudio +
                ", enableVideo=" + enableVideo +
                '}';
    }
}
