/*
 * Receives conference session events such as member joins and leaves, list changes, action
 * results, errors, timer text, network and phone-call changes, and audio output changes. Every
 * method has an empty body, so a subclass overrides only the events it cares about.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

import java.util.List;

/**
 * Abstract although no method is abstract, so it can only be used through a subclass.
 */
public abstract class VideoConfSessionStatusListener {

    public void onConfActionException(VoipConfContract.ConfAction confAction, String errorCode, String errorMsg) {
    }

    public void onConfActionSuccess(VoipConfContract.ConfAction confAction, VideoConfSessionInfo sessionInfo) {
    }

    public void onConfError(int errorCode) {
    }

    public void onConfTimeCount(String timeCountStr) {
    }

    public void onEndSession() {
    }

    public void onGetRemoteInfo(VideoConfSessionInfo sessionInfo) {
    }

    public void onLocalVideoFrameDrawn() {
    }

    public void onMemberJoin(VideoConfSessionInfo sessionInfo) {
    }

    public void onMemberLeave(VideoConfSessionInfo sessionInfo) {
    }

    /**
     * Receives the whole member list at once rather than a single changed member.
     */
    public void onMemberListChanged(List<VideoConfSessionInfo> sessionList) {
    }

    public void onNetworkChanged(boolean hasNetwork) {
    }

    public void onPhoneCall(boolean phoneCall) {
    }

    public void onScreenOff() {
    }

    public void onSessionChanged() {
    }

    public void onShowTip(String tipStr) {
    }

    public void onUserWillBecomeActive(VideoConfSessionInfo sessionInfo) {
    }

    public void onUserWillResignActive(VideoConfSessionInfo sessionInfo) {
    }

    public void onAudioOutModeChanged(boolean isOut, boolean addOutDevice, boolean needNetSwitchNotification) {

    }
}
