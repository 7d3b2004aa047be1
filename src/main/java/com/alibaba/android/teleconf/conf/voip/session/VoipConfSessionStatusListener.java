/*
 * Callback contract through which a conference session reports its events to a listener: audio
 * route changes, action results and errors, elapsed time text, member list changes and departures,
 * network and phone-call changes, start and end, and tips. Implementers must supply every method
 * except the two member subscribe callbacks, whose default bodies do nothing.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;

import java.util.List;

public interface VoipConfSessionStatusListener {
    void onAudioOutModeChanged(boolean speakerOn, boolean headsetOn, boolean bluetoothOn);

    void onConfActionException(VoipConfContract.ConfAction confAction, String errorCode, String errorMessage);

    void onConfActionSuccess(VoipConfContract.ConfAction confAction, VoipConfSessionInfo voipConfSessionInfo);

    void onConfError(VideoConfContract.VideoConfError videoConfError);

    void onConfTimeCount(String timeText);

    void onEndSession();

    void onMemberLeave(VoipConfSessionInfo voipConfSessionInfo);

    void onMemberListChanged(List<VoipConfSessionInfo> memberList);

    void onNetStatusDisconnect();

    void onNetworkChanged(boolean connected);

    void onPhoneCall(boolean inCall);

    void onSessionStart(VoipConfSession voipConfSession);

    void onShowTip(String tip);

    /**
     * The audio of this member could be subscribed; by default nothing more happens.
     */
    default void onMemberSubcribeSuccess(VoipConfSessionInfo voipConfSessionInfo) {
    }

    /**
     * Subscribing the audio of this member failed; by default nothing more happens.
     */
    default void onMemberSubcribeFail(VoipConfSessionInfo voipConfSessionInfo) {
    }
}
