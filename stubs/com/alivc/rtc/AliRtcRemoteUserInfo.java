/*
 * Stand-in for com.alivc.rtc.AliRtcRemoteUserInfo of the vendor's alivc RTC SDK: what the engine
 * knows about one remote user of the channel (id, name, tracks and the canvases set for them).
 * The engine stand-in never has remote users, so AliRtcEngine.getUserInfo answers null; the class
 * is kept for the callers' types.
 */
package com.alivc.rtc;

public class AliRtcRemoteUserInfo {

    private final String userID;
    private String displayName;
    private AliRtcEngine.AliRtcAudioTrack audioTrack = AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo;
    private AliRtcEngine.AliRtcVideoTrack videoTrack = AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackNo;
    private AliRtcEngine.AliRtcVideoCanvas cameraCanvas;
    private AliRtcEngine.AliRtcVideoCanvas screenCanvas;

    public AliRtcRemoteUserInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public AliRtcEngine.AliRtcAudioTrack getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(AliRtcEngine.AliRtcAudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public AliRtcEngine.AliRtcVideoTrack getVideoTrack() {
        return videoTrack;
    }

    public void setVideoTrack(AliRtcEngine.AliRtcVideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    public AliRtcEngine.AliRtcVideoCanvas getCameraCanvas() {
        return cameraCanvas;
    }

    public void setCameraCanvas(AliRtcEngine.AliRtcVideoCanvas cameraCanvas) {
        this.cameraCanvas = cameraCanvas;
    }

    public AliRtcEngine.AliRtcVideoCanvas getScreenCanvas() {
        return screenCanvas;
    }

    public void setScreenCanvas(AliRtcEngine.AliRtcVideoCanvas screenCanvas) {
        this.screenCanvas = screenCanvas;
    }

    @Override
    public String toString() {
        return "AliRtcRemoteUserInfo{userID=" + userID
                + ", displayName=" + displayName
                + ", audioTrack=" + audioTrack
                + ", videoTrack=" + videoTrack
                + '}';
    }
}
