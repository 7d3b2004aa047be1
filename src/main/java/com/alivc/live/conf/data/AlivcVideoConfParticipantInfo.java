/*
 * Holds one participant's user id and whether their audio and video streams are on, as a plain
 * mutable record read and changed through its accessors. toString renders all three fields for
 * logging.
 */
package com.alivc.live.conf.data;

public class AlivcVideoConfParticipantInfo {
    private String mUserId;
    /**
     * Both flags start false until the setters are called; mUserId starts null.
     */
    private boolean mEnableAudio;
    private boolean mEnableVideo;

    /**
     * 获取用户id
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * 音频流是否开启
     */
    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    /**
     * 视频流是否开启
     */
    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    /**
     * 设置音频流是否开启
     * @param enableAudio enableAudio
     */
    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }

    /**
     * 设置视频流是否开启
     * @param enableVideo enableVideo
     */
    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    /**
     * 设置User id
     * @param userId userId
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public String toString() {
        // The user id is wrapped in single quotes, so a null id prints as 'null' and an empty id
        // as ''.
        return "AlivcVideoConfParticipantInfo{" +
                "mUserId='" + mUserId + '\'' +
                ", mEnableAudio=" + mEnableAudio +
                ", mEnableVideo=" + mEnableVideo +
                '}';
    }
}
