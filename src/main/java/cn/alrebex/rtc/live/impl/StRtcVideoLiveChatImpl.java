/*
 * Connects the chat part of the live API to the engine. joinChat checks the auth info and converts
 * it for the engine before joining, and leaveChat asks the engine to leave. Outcomes arrive later
 * through the public on* methods, which translate engine codes into ChatListener calls. authInfo
 * remembers the last join request that passed the checks; with no listener set, events are only
 * logged.
 */
package cn.alrebex.rtc.live.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLiveChat;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveError;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveAuthInfo;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

import com.mitabex.rtc.DingRtcAuthInfo;
import com.mitabex.rtc.DingRtcEngine;

public class StRtcVideoLiveChatImpl extends StRtcVideoLivePart implements StRtcVideoLiveChat {

    private ChatListener chatListener;
    private StRtcVideoLiveAuthInfo authInfo;

    public StRtcVideoLiveChatImpl(@NonNull StRtcVideoLive rtcVideoLive) {
        super(rtcVideoLive);
    }

    @Nullable
    @Override
    public StRtcVideoLiveAuthInfo getAuthInfo() {
        return authInfo;
    }

    @Nullable
    @Override
    public String getUserId() {
        // Returns null before any join request has passed the checks, and keeps the last user id
        // after a failed join or a leave.
        return authInfo == null ? null : authInfo.getUserId();
    }

    @Override
    public boolean isInChat() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "isInChat");
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        // Returns true only while bound and while the engine reports an active call; otherwise
        // false, without asking the engine.
        if (isBind && engine != null) {
            boolean result = engine.isInCall();
            StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "engine.isInCall result = " + result);
            return result;
        }
        return false;
    }

    @Override
    public void joinChat(@NonNull StRtcVideoLiveAuthInfo rtcAuthInfo) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "joinChat : " + rtcAuthInfo);
        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            DingRtcAuthInfo authInfo = new DingRtcAuthInfo();
            authInfo.channelId = rtcAuthInfo.getChannelId();
            authInfo.appId = rtcAuthInfo.getAppId();
            authInfo.userId = rtcAuthInfo.getUserId();
            authInfo.token = rtcAuthInfo.getToken();
            authInfo.gslbServer = rtcAuthInfo.getGslb();
            // TextUtils.isEmpty treats both null and "" as empty, so all five values must be
            // present. On failure the listener gets ParameterInvalid, the engine is not called and
            // authInfo keeps its previous value.
            if (TextUtils.isEmpty(authInfo.channelId) || TextUtils.isEmpty(authInfo.appId) || TextUtils.isEmpty(authInfo.userId) || TextUtils.isEmpty(authInfo.token) || TextUtils.isEmpty(authInfo.gslbServer)) {
                if (chatListener != null) {
                    chatListener.onJoinChatFail(mRtcVideoLive, StRtcVideoLiveError.ParameterInvalid);
                } else {
                    StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "chatListener not set. if isBind is " + isBind);
                }
                return;
            }
            // Stored before joinChannel is called and whatever it returns, so getUserId reports
            // this attempt even if the join later fails.
            this.authInfo = rtcAuthInfo;
            // The return code is only logged; the listener learns the outcome solely through
            // onJoinChannelResult.
            int r = engine.joinChannel(authInfo, "");
            StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "engine.joinChannel result = " + r + " rtcAuthInfo = " + authInfo);

        } else {
            // When unbound, no failure reaches the listener; only a warning is logged.
            StRtcLiveLogUtil.logW("StRtcVideoLiveChatImpl", "joinChat but mRtcEngine is null");
        }
    }

    @Override
    public void leaveChat() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "leaveChat");

        boolean isBind = mIsBind;
        IStRtcEngine engine = mRtcEngine;
        if (isBind && engine != null) {
            // authInfo is not cleared here, so getAuthInfo still returns the last join details
            // after leaving.
            int result = engine.leaveChannel();
            StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "leaveChat result = " + result);
        } else {
            StRtcLiveLogUtil.logW("StRtcVideoLiveChatImpl", "leaveChat but mRtcEngine is null");
        }
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoLiveConfig config) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onBind");
    }

    public void onBye(int code) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onBye code = " + code);
        if (chatListener != null) {
            // Four engine bye types map to listener events; any other code is ignored without a
            // callback.
            if (code == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeKickOff.getValue()) {
                chatListener.onKickOut(mRtcVideoLive);
            } else if (code == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeDelChannel.getValue()) {
                chatListener.onCompleted(mRtcVideoLive);
            } else if (code == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeRestoreSession.getValue()) {
                chatListener.onKickOutByOtherDevice(mRtcVideoLive);
            } else if (code == DingRtcEngine.DingRtcOnByeType.DingRtcByeTypeNeedRelogin.getValue()) {
                chatListener.onSignalChannelTimeout(mRtcVideoLive);
            }
        }
    }

    public void onJoinChannelResult(int result) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onJoinChannelResult " + result);
        if (chatListener != null) {
            // Zero means success. Any other code goes through toError before reaching
            // onJoinChatFail.
            if (result == 0) {
                chatListener.onJoinChatSuccess(mRtcVideoLive);
            } else {
                chatListener.onJoinChatFail(mRtcVideoLive, toError(result));
            }
        }
    }

    public void onLeaveChannelResult(int result) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onLeaveChannelResult " + result);

        if (chatListener != null) {
            // Same mapping as joins: zero means success, and other codes go through toError to
            // onLeaveChatFail.
            if (result == 0) {
                chatListener.onLeaveChatSuccess(mRtcVideoLive);
            } else {
                chatListener.onLeaveChatFail(mRtcVideoLive, toError(result));
            }
        }

    }

    public void onRemoteUserOffLineNotify(String uid) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onRemoteUserOffLineNotify uid is " + uid);
        if (chatListener != null) {
            // The uid is passed through unchanged and not compared with this user's own id.
            chatListener.onRemoteUserLeaveChat(mRtcVideoLive, uid);
        }
    }

    public void onRemoteUserOnLineNotify(String uid) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onRemoteUserOnLineNotify uid is " + uid);
        if (chatListener != null) {
            chatListener.onRemoteUserJoinChat(mRtcVideoLive, uid);
        }
    }

    @Override
    protected void onUnBind() {
        // Unlike the camera part, unbinding keeps chatListener and authInfo, so they survive a
        // later bind.
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onUnBind");
    }

    public void onUserWillBecomeActive(String uid) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onUserWillBecomeActive uid = " + uid);
        if (chatListener != null) {
            // Forwarded without checking isInChat; the listener decides what an active remote user
            // means.
            chatListener.onRemoteUserBecomeActive(mRtcVideoLive, uid);
        }
    }

    public void onUserWillResignActive(String uid) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveChatImpl", "onUserWillResignActive uid = " + uid);
        if (chatListener != null) {
            chatListener.onRemoteUserResignActive(mRtcVideoLive, uid);
        }
    }

    @Override
    public void setChatListener(ChatListener chatListener) {
        // Replaces any earlier listener. Passing null silences all callbacks, including the
        // ParameterInvalid failure from joinChat.
        this.chatListener = chatListener;
    }
}
