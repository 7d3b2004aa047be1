/*
 * Callback interface through which session code reports conference events to a listener. These
 * cover audio routing, action results and errors, elapsed-time text, member join, leave and list
 * changes, network and phone-call changes, screen-off, tips, and activity changes.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

import java.util.List;

public interface VideoConfSessionStatusListener {
    void onAudioOutModeChanged(boolean speakerOn, boolean earphoneOn, boolean bluetoothOn);

    void onConfActionException(VoipConfContract.ConfAction confAction, String errorCode, String errorMessage);

    void onConfActionSuccess(VoipConfContract.ConfAction confAction, VideoConfSessionInfo videoConfSessionInfo);

    void onConfError(int errorCode);

    void onConfTimeCount(String timeText);

    void onEndSession();

    void onGetRemoteInfo(VideoConfSessionInfo videoConfSessionInfo);

    void onMemberJoin(VideoConfSessionInfo videoConfSessionInfo);

    void onMemberLeave(VideoConfSessionInfo videoConfSessionInfo);

    /**
     * Receives a list of member sessions, presumably the current membership after a change.
     */
    void onMemberListChanged(List<VideoConfSessionInfo> memberList);

    void onNetworkChanged(boolean isConnected);

    void onPhoneCall(boolean isCalling);

    void onScreenOff();

    void onSessionChanged();

    void onShowTip(String tip);

    void onUserWillBecomeActive(VideoConfSessionInfo videoConfSessionInfo);

    void onUserWillResignActive(VideoConfSessionInfo videoConfSessionInfo);
}
