/*
 * Mutable record of one member's device state: the user id plus screen-share, microphone and
 * camera flags. Each flag starts false until its setter runs, and each getter returns exactly what
 * was last set, with no checks on the user id.
 */
package com.alivc.live.conf;

/**
 * 音视频会议中参会成员设备状态类
 */
public class AlivcVideoConfParticipantStatus {
    /**
     * 成员标识符
     */
    private String userId;
    /**
     * 是否启用屏幕共享流
     */
    private boolean enableScreenShare;
    /**
     * 是否启用麦克风
     */
    private boolean enableMic;
    /**
     * 是否启用摄像头
     */
    private boolean enableCamera;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isEnableScreenShare() {
        return enableScreenShare;
    }

    public void setEnableScreenShare(boolean enableScreenShare) {
        this.enableScreenShare = enableScreenShare;
    }

    public boolean isEnableMic() {
        return enableMic;
    }

    public void setEnableMic(boolean enableMic) {
        this.enableMic = enableMic;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
    }
}
