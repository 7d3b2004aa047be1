/*
 * Stand-in for com.mitabex.rtc.DingRtcEngineEventListener of the vendor RTC SDK: the engine's
 * event callbacks, each an empty default that callers override.
 */
package com.mitabex.rtc;

public abstract class DingRtcEngineEventListener {

    public void onApiCalledExecuted(int error, String api, String result) {
    }

    public void onAudioPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState, DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onAudioSubscribeStateChanged(String uid, DingRtcEngine.DingRtcSubscribeState oldState, DingRtcEngine.DingRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }

    public void onBye(int code) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }

    public void onDingRtcStats(DingRtcEngine.DingRtcStats stats) {
    }

    public void onFirstAudioPacketReceived(String uid, int timeCost) {
    }

    public void onFirstAudioPacketSent(String uid, int timeCost) {
    }

    public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrameDrawn(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int width, int height, int elapsed) {
    }

    public void onFirstVideoFrameReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int timeCost) {
    }

    public void onFirstVideoPacketReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int timeCost) {
    }

    public void onFirstVideoPacketSend(DingRtcEngine.DingRtcVideoTrack videoTrack, int timeCost) {
    }

    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onLeaveChannelResult(int result, DingRtcEngine.DingRtcStats stats) {
    }

    public void onNetworkQualityChanged(String uid, DingRtcEngine.DingRtcNetworkQuality upQuality, DingRtcEngine.DingRtcNetworkQuality downQuality) {
    }

    public void onOccurError(int error, String message) {
    }

    public void onOccurErrorDetail(DingRtcErrorDescription errorDescription) {
    }

    public void onRemoteTrackAvailableNotify(String uid, DingRtcEngine.DingRtcAudioTrack audioTrack, DingRtcEngine.DingRtcVideoTrack videoTrack) {
    }

    public void onRemoteUserOffLineNotify(String uid, DingRtcEngine.DingRtcUserOfflineReason reason) {
    }

    public void onRemoteUserOnLineNotify(String uid, int elapsed) {
    }

    public void onRtcLocalVideoStats(DingRtcEngine.DingRtcLocalVideoStats localVideoStats) {
    }

    public void onRtcRemoteVideoStats(DingRtcEngine.DingRtcRemoteVideoStats remoteVideoStats) {
    }

    public void onSubscribeStreamTypeChanged(String uid, DingRtcEngine.DingRtcVideoStreamType oldStreamType, DingRtcEngine.DingRtcVideoStreamType newStreamType, int elapseSinceLastState, String channel) {
    }

    public void onTryToReconnect() {
    }

    public void onUserWillBecomeActive(String uid) {
    }

    public void onUserWillResignActive(String uid) {
    }

    public void onVideoPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState, DingRtcEngine.DingRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onVideoSubscribeStateChanged(String uid, DingRtcEngine.DingRtcSubscribeState oldState, DingRtcEngine.DingRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }
}
