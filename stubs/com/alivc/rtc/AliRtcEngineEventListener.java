/*
 * Stand-in for com.alivc.rtc.AliRtcEngineEventListener of the vendor's alivc RTC SDK: the
 * engine's state callbacks (join/leave results, publish and subscribe states, connection and
 * network quality, errors). Every method is an empty default that subclasses override.
 */
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {

    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {
    }

    public void onAudioPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState,
            AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onVideoPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState,
            AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onDualStreamPublishStateChanged(AliRtcEngine.AliRtcPublishState oldState,
            AliRtcEngine.AliRtcPublishState newState, int elapseSinceLastState, String channel) {
    }

    public void onAudioSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState,
            AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }

    public void onVideoSubscribeStateChanged(String uid, AliRtcEngine.AliRtcSubscribeState oldState,
            AliRtcEngine.AliRtcSubscribeState newState, int elapseSinceLastState, String channel) {
    }

    public void onSubscribeStreamTypeChanged(String uid, AliRtcEngine.AliRtcVideoStreamType oldStreamType,
            AliRtcEngine.AliRtcVideoStreamType newStreamType, int elapseSinceLastState, String channel) {
    }

    public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality,
            AliRtcEngine.AliRtcNetworkQuality downQuality) {
    }

    public void onConnectionLost() {
    }

    public void onTryToReconnect() {
    }

    public void onConnectionRecovery() {
    }

    public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status,
            AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
    }

    public void onOccurWarning(int warn, String message) {
    }

    public void onOccurError(int error, String message) {
    }

    public void onPerformanceLow() {
    }

    /**
     * The vendor SDK spells this callback this way; subclasses override it under this name.
     */
    public void onPermormanceRecovery() {
    }
}
