/*
 * Holds the data of one call behind IAVSession: plain fields set and read by the engine's code, a
 * call state whose changes drive a talk clock, and a merge that folds a second session's data into
 * this one. setCallState stamps talkStart when the state enters TALKING and talkEnd when it
 * leaves, using SystemClock.elapsedRealtime so that changes to the wall clock do not affect the
 * result; getDuration reads those stamps. The state, the clock stamps, getDuration and isConnected
 * are guarded by this object's lock, while the other fields are set and read without it.
 */
package unnamed;

import android.os.SystemClock;

import com.alibaba.wukong.openav.external.IAVSession;

/**
 * One call of the open AV engine: who it is with, its ids, its kind and its state. The duration
 * runs from the moment the call reaches TALKING until it leaves it.
 */
public class AVSessionImpl implements IAVSession {

    /**
     * A fresh session is BIZ_CALL and IDLE until the engine sets them; merge replaces these only
     * when the other session carries a non-null kind or a state other than IDLE.
     */
    private AVCallBizType bizType = AVCallBizType.BIZ_CALL;
    private AVCallState callState = AVCallState.IDLE;
    private String sessionId;
    private String channelId;
    private String token;
    private String displayName;
    private String targetUrl;
    private String deviceId;
    private String conversationId;
    private boolean videoCall;
    private boolean muted;
    private boolean recording;
    private boolean incoming;
    /**
     * Starts true and is kept the opposite of videoCall by setVideoEnabled, but setAudioOnly and
     * merge can set it on its own.
     */
    private boolean audioOnly = true;
    private boolean remoteVideoOff;
    private String remark;
    private String callerId;
    private String peerId;
    private int errorCode;
    private String errorJson;
    private String openId;
    private String callId;
    private String extraMsg;
    private String nickName;
    private String userToUserMsg;
    private String appKey;
    private String authToken;
    private String sdkVersion;
    private String appVersion;
    private String region;
    private String traceId;
    /**
     * Both are elapsedRealtime milliseconds. A talkStart of 0 means the call never reached
     * TALKING, and a talkEnd of 0 means it is still talking or never was.
     */
    private long talkStart;
    private long talkEnd;

    @Override public void setBizType(AVCallBizType bizType) { this.bizType = bizType; }
    @Override public AVCallBizType getBizType() { return bizType; }
    @Override public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    @Override public String getSessionId() { return sessionId; }
    @Override public void setChannelId(String channelId) { this.channelId = channelId; }
    @Override public String getChannelId() { return channelId; }
    @Override public void setToken(String token) { this.token = token; }
    @Override public void setDisplayName(String displayName) { this.displayName = displayName; }
    @Override public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    @Override public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    @Override public String getDeviceId() { return deviceId; }
    @Override public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    @Override public String getConversationId() { return conversationId; }

    @Override
    public void setVideoEnabled(boolean isVideoCall) {
        // Both flags are set together: setVideoEnabled(true) leaves videoCall true and audioOnly
        // false, and false does the reverse.
        this.videoCall = isVideoCall;
        this.audioOnly = !isVideoCall;
    }

    @Override public boolean isVideoCall() { return videoCall; }
    @Override public void setMuted(boolean muted) { this.muted = muted; }

    @Override
    public synchronized void setCallState(AVCallState callState) {
        AVCallState old = this.callState;
        this.callState = callState;
        // Only a move into TALKING stamps the start, so a repeated TALKING leaves the clock
        // running. Entering TALKING again after leaving it restarts the clock and clears talkEnd,
        // so the duration covers only the latest talking span.
        if (callState == AVCallState.TALKING && old != AVCallState.TALKING) {
            talkStart = SystemClock.elapsedRealtime();
            talkEnd = 0;
        } else if (old == AVCallState.TALKING && callState != AVCallState.TALKING) {
            talkEnd = SystemClock.elapsedRealtime();
        }
    }

    @Override public synchronized AVCallState getCallState() { return callState; }

    /** Seconds spent talking; 0 for a call that never connected. */
    @Override
    public synchronized int getDuration() {
        // A talkStart of 0 covers a call that was never TALKING.
        if (talkStart == 0) {
            return 0;
        }
        // While the call is still talking, talkEnd is 0, so the current clock time is used as the
        // end.
        long end = talkEnd != 0 ? talkEnd : SystemClock.elapsedRealtime();
        // The result is in whole seconds, truncated: a talkStart of 10000 and an end of 75500 give
        // 65500 ms, so 65.
        return (int) ((end - talkStart) / 1000);
    }

    @Override public void setRecording(boolean isRecording) { this.recording = isRecording; }
    @Override public boolean isIncoming() { return incoming; }
    /**
     * Connected means exactly the TALKING state, read under the same lock that setCallState holds.
     */
    @Override public synchronized boolean isConnected() { return callState == AVCallState.TALKING; }
    @Override public void setRemark(String remark) { this.remark = remark; }
    @Override public void setCallerId(String callerId) { this.callerId = callerId; }
    @Override public String getCallerId() { return callerId; }
    @Override public void setPeerId(String peerId) { this.peerId = peerId; }
    @Override public String getPeerId() { return peerId; }
    @Override public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public int getErrorCode() { return errorCode; }

    public String getErrorJson() { return errorJson; }

    public boolean isAudioOnly() { return audioOnly; }

    public boolean isRemoteVideoOff() { return remoteVideoOff; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setAuthToken(String authToken) { this.authToken = authToken; }

    /**
     * Takes over what the other session knows: its non-null texts, its state when it has left
     * IDLE, and its flags. Returns this session.
     */
    @Override
    public IAVSession merge(IAVSession other) {
        // Merging null or the session itself changes nothing and returns this.
        if (other == null || other == this) {
            return this;
        }
        // Each text field is overwritten only when the other session's value is non-null, so a
        // sparse update keeps what this session already knows.
        if (other.getBizType() != null) bizType = other.getBizType();
        if (other.getSessionId() != null) sessionId = other.getSessionId();
        if (other.getChannelId() != null) channelId = other.getChannelId();
        if (other.getDeviceId() != null) deviceId = other.getDeviceId();
        if (other.getConversationId() != null) conversationId = other.getConversationId();
        if (other.getCallerId() != null) callerId = other.getCallerId();
        if (other.getPeerId() != null) peerId = other.getPeerId();
        if (other.getOpenId() != null) openId = other.getOpenId();
        if (other.getCallId() != null) callId = other.getCallId();
        if (other.getExtraMsg() != null) extraMsg = other.getExtraMsg();
        if (other.getNickName() != null) nickName = other.getNickName();
        if (other.getUserToUserMsg() != null) userToUserMsg = other.getUserToUserMsg();
        if (other.getAppKey() != null) appKey = other.getAppKey();
        if (other.getAuthToken() != null) authToken = other.getAuthToken();
        // IDLE in the other session counts as carrying no state, so it never resets this one. Any
        // other state goes through setCallState and therefore moves the talk clock.
        if (other.getCallState() != null && other.getCallState() != AVCallState.IDLE) {
            setCallState(other.getCallState());
        }
        // A merge can only switch these flags on, never off; setVideoEnabled(true) also sets
        // audioOnly to false.
        if (other.isIncoming()) incoming = true;
        if (other.isVideoCall()) setVideoEnabled(true);
        // From another AVSessionImpl, the audio-only and remote-video flags are copied as they
        // are, including false, and override what the line above set. The error is taken only when
        // present: a non-null text or a non-zero code.
        if (other instanceof AVSessionImpl) {
            AVSessionImpl o = (AVSessionImpl) other;
            audioOnly = o.audioOnly;
            remoteVideoOff = o.remoteVideoOff;
            if (o.errorJson != null) errorJson = o.errorJson;
            if (o.errorCode != 0) errorCode = o.errorCode;
        }
        return this;
    }

    @Override public String getSdkVersion() { return sdkVersion; }
    @Override public String getAppVersion() { return appVersion; }
    @Override public String getRegion() { return region; }
    @Override public String getTraceId() { return traceId; }
    @Override public void setOpenId(String openId) { this.openId = openId; }
    @Override public String getOpenId() { return openId; }
    @Override public void setCallId(String callId) { this.callId = callId; }
    @Override public String getCallId() { return callId; }
    @Override public void setIncoming(boolean incoming) { this.incoming = incoming; }
    @Override public void setAudioOnly(boolean audioOnly) { this.audioOnly = audioOnly; }
    @Override public void setRemoteVideoOff(boolean remoteVideoOff) { this.remoteVideoOff = remoteVideoOff; }
    @Override public void setExtraMsg(String extraMsg) { this.extraMsg = extraMsg; }
    @Override public String getExtraMsg() { return extraMsg; }
    @Override public void setNickName(String nickName) { this.nickName = nickName; }
    @Override public String getNickName() { return nickName; }
    @Override public void setUserToUserMsg(String userToUserMsg) { this.userToUserMsg = userToUserMsg; }
    @Override public String getUserToUserMsg() { return userToUserMsg; }
    @Override public void setErrorJson(String errorJson) { this.errorJson = errorJson; }
    @Override public String getAppKey() { return appKey; }
    @Override public String getAuthToken() { return authToken; }
}
