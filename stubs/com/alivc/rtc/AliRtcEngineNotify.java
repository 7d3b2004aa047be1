/*
 * Stand-in for com.alivc.rtc.AliRtcEngineNotify of the vendor's alivc RTC SDK: the engine's
 * notifications about remote users, first frames and packets, periodic statistics and the
 * server's bye. Every method is an empty default that subclasses override.
 */
package com.alivc.rtc;

public abstract class AliRtcEngineNotify {

    public void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }

    public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack,
            AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack,
            int width, int height, int elapsed) {
    }

    public void onFirstAudioPacketSent(String uid, int timeCost) {
    }

    public void onFirstAudioPacketReceived(String uid, int timeCost) {
    }

    public void onFirstVideoPacketSent(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int timeCost) {
    }

    public void onFirstVideoPacketReceived(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int timeCost) {
    }

    public void onFirstVideoFrameReceived(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int timeCost) {
    }

    public void onUserWillResignActive(String uid) {
    }

    public void onUserWillBecomeActive(String uid) {
    }

    /**
     * Sent when the server ends this client's session; the code says why (kicked out, channel
     * completed, ...).
     */
    public void onBye(int code) {
    }

    public void onAliRtcStats(AliRtcEngine.AliRtcStats stats) {
    }

    public void onRtcLocalVideoStats(AliRtcEngine.AliRtcLocalVideoStats stats) {
    }

    public void onRtcLocalAudioStats(AliRtcEngine.AliRtcLocalAudioStats stats) {
    }

    public void onRtcRemoteVideoStats(AliRtcEngine.AliRtcRemoteVideoStats stats) {
    }

    public void onRtcRemoteAudioStats(AliRtcEngine.AliRtcRemoteAudioStats stats) {
    }
}
