/*
 * Interface for joining and leaving a chat with StRtcVideoLiveAuthInfo and for learning of chat
 * events through a ChatListener whose callbacks are all empty by default. Join and leave each have
 * a success and a fail callback, the fail ones carrying a StRtcVideoLiveError, and remote users
 * are named by a String uid.
 */
package cn.alrebex.rtc.live.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveError;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveAuthInfo;

public interface StRtcVideoLiveChat {
    abstract class ChatListener {

        public void onJoinChatSuccess( @NonNull final StRtcVideoLive live ) { }
        /**
         * err is not annotated NonNull, so an override should tolerate null.
         */
        public void onJoinChatFail( @NonNull final StRtcVideoLive live, final StRtcVideoLiveError err ) { }
        public void onLeaveChatSuccess( @NonNull final StRtcVideoLive live ) { }
        public void onLeaveChatFail( @NonNull final StRtcVideoLive live, final StRtcVideoLiveError err ) { }

        public void onRemoteUserJoinChat( @NonNull final StRtcVideoLive live, final String uid ) { }
        public void onRemoteUserLeaveChat( @NonNull final StRtcVideoLive live, final String uid ) { }

        public void onRemoteUserBecomeActive( @NonNull final StRtcVideoLive live, final String uid ) { }
        public void onRemoteUserResignActive( @NonNull final StRtcVideoLive live, final String uid ) { }

        public void onSignalChannelTimeout( @NonNull final StRtcVideoLive live ) { }
        public void onCompleted( @NonNull final StRtcVideoLive live ) { }
        public void onKickOut( @NonNull final StRtcVideoLive live ) { }
        public void onKickOutByOtherDevice( @NonNull final StRtcVideoLive live ) { }

    }

    void setChatListener(ChatListener listener);
    void joinChat( @NonNull StRtcVideoLiveAuthInfo info );
    void leaveChat();
    boolean isInChat();

    /**
     * Both getters are annotated Nullable, so callers must check the result before using it.
     */
    @Nullable StRtcVideoLiveAuthInfo getAuthInfo();
    @Nullable String getUserId();

}
