/*
 * Callbacks through which a conference session reports its events to a listener: start and end,
 * member changes and departures, results of conference actions, errors, network and phone-call
 * status, audio output route, elapsed-time text and tips.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;

import java.util.List;

public interface VoipConfSessionStatusListener {
    void onAudioOutModeChanged(boolean speakerOn, boolean normalOn, boolean nothingOn);

    void onConfActionException(VoipConfContract.ConfAction confAction, String errorCode, String errorMessage);

    /**
     * A successful action delivers the affected participant record; a failed one delivers an error
     * code and message instead.
     */
    void onConfActionSuccess(VoipConfContract.ConfAction confAction, VoipConfSessionInfo voipConfSessionInfo);

    void onConfError(VideoConfContract.VideoConfError videoConfError);

    void onConfTimeCount(String timeText);

    void onEndSession();

    void onMemberLeave(VoipConfSessionInfo voipConfSessionInfo);

    void onMemberListChanged(List<VoipConfSessionInfo> members);

    void onNetStatusDisconnect();

    void onNetworkChanged(boolean connected);

    void onPhoneCall(boolean inCall);

    void onSessionStart(VoipConfSession voipConfSession);

    void onShowTip(String tip);
}
