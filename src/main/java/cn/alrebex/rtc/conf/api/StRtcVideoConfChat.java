/*
 * Joining and leaving a conference session: joinChat takes auth info and leaveChat ends the
 * session, while getUserId and getAuthInfo may return null. Outcomes and session events arrive on
 * one ChatListener. It reports join and leave results, and each failure carries an
 * StRtcVideoConfError. It also reports remote users joining, leaving, going inactive or becoming
 * active again, a signal channel timeout, completion, and being kicked out either directly or by
 * another device.
 */
package cn.alrebex.rtc.conf.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfError;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfAuthInfo;

public interface StRtcVideoConfChat {

    void setChatListener(ChatListener listener);
    void joinChat(@NonNull StRtcVideoConfAuthInfo authInfo);
    void leaveChat();

    @Nullable String getUserId();
    @Nullable StRtcVideoConfAuthInfo getAuthInfo();

    /**
     * Empty default bodies let a subclass override only the events it needs.
     */
    abstract class ChatListener {
        public void onJoinChatSuccess(@NonNull StRtcVideoConf conf) {}
        public void onJoinChatFail(@NonNull StRtcVideoConf conf, StRtcVideoConfError error) {}
        public void onLeaveChatSuccess(@NonNull StRtcVideoConf conf) {}
        public void onLeaveChatFail(@NonNull StRtcVideoConf conf, StRtcVideoConfError error) {}
        public void onCompleted(@NonNull StRtcVideoConf conf) {}
        public void onSignalChannelTimeout(@NonNull StRtcVideoConf conf) {}
        public void onRemoteUserJoinChat(@NonNull StRtcVideoConf conf, String userId) {}
        public void onRemoteUserLeaveChat(@NonNull StRtcVideoConf conf, String userId) {}
        public void onRemoteUserResignActive(@NonNull StRtcVideoConf conf, String userId) {}
        public void onRemoteUserBecomeActive(@NonNull StRtcVideoConf conf, String userId) {}
        public void onKickOut(@NonNull StRtcVideoConf conf) {}
        public void onKickOutByOtherDevice(@NonNull StRtcVideoConf conf) {}
    }

}
