/*
 * Contract for a call session: identity, routing and media values, a call state taken from
 * AVCallState, and merge for combining one session with another. Several values have only a setter
 * here, such as the token, display name, target url, muted and recording flags. Others, such as
 * duration, connection status, SDK and app version, region, trace id, app key and auth token, have
 * only a getter.
 */
package com.alibaba.wukong.openav.external;

import com.android.alibaba.ip.runtime.IpChange;

public interface IAVSession {
    void setBizType(AVCallBizType bizType);
    AVCallBizType getBizType();

    void setSessionId(String sessionId);
    String getSessionId();

    void setChannelId(String channelId);
    String getChannelId();

    void setToken(String token);

    void setDisplayName(String displayName);

    void setTargetUrl(String targetUrl);

    void setDeviceId(String deviceId);

    void setConversationId(String conversationId);
    String getConversationId();

    /**
     * The setter is named setVideoEnabled, but its value is read back through isVideoCall.
     */
    void setVideoEnabled(boolean isVideoCall);
    boolean isVideoCall();

    void setMuted(boolean muted);

    void setCallState(AVCallState callState);
    AVCallState getCallState();

    int getDuration();

    void setRecording(boolean isRecording);

    boolean isIncoming();
    boolean isConnected();

    void setRemark(String remark);
    void setCallerId(String callerId);
    String getCallerId();
    void setPeerId(String peerId);
    String getPeerId();
    String getDeviceId();

    void setErrorCode(int errorCode);

    /**
     * Takes another session and returns an IAVSession; the signature alone does not fix whether
     * the receiver or a different object comes back.
     */
    IAVSession merge(IAVSession session);

    String getSdkVersion();
    String getAppVersion();
    String getRegion();
    String getTraceId();

    void setOpenId(String openId);
    String getOpenId();
    void setCallId(String callId);
    String getCallId();
    void setIncoming(boolean incoming);
    void setAudioOnly(boolean audioOnly);
    void setRemoteVideoOff(boolean remoteVideoOff);
    void setExtraMsg(String extraMsg);
    String getExtraMsg();
    void setNickName(String nickName);
    String getNickName();
    void setUserToUserMsg(String userToUserMsg);
    String getUserToUserMsg();
    void setErrorJson(String errorJson);
    String getAppKey();
    String getAuthToken();

    /**
     * Business category of a session, stored and read through setBizType and getBizType.
     */
    public enum AVCallBizType {
        BIZ_CALL,
        BIZ_IVR,
        BIZ_CONF;

        public transient static volatile IpChange $ipChange;
    }

    /**
     * Stages of a session, stored through setCallState. Declaration order gives ordinals from 0
     * for IDLE up to 6 for CLOSE.
     */
    public enum AVCallState {
        IDLE,
        CALLING,
        CALLED,
        TALKING,
        HOLD,
        HANGUP,
        CLOSE;

        public transient static volatile IpChange $ipChange;
    }
}
