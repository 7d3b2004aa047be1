/*
 * Mutable holder for one conference member's user id, session, audio flag and per-stream video
 * flags, plus a reserved display string and a received timestamp. Every flag defaults to false
 * until set. The stream flags can be set through dedicated setters or through setEnableVideoStream
 * and isEnableVideoStream, which pick the field from the stream type. The super stream flag is
 * reachable only through those two type-driven methods.
 */
package com.alivc.live.conf;

/**
 *  音视频会议中参会成员的信息类
 */
public class AlivcVideoConfParticipantInfo {
    /**
     *  成员标识符
     */
    private String mUserId;
    /**
     * 流标识
     */
    private String mSession;
    /**
     * 是否启用音频
     */
    private boolean mEnableAudio;
    /**
     * 是否采用大流音视频
     */
    private boolean mEnableVideoLargeStream;
    /**
     * 是否采用超大流音视频
     */
    private boolean mEnableVideoSuperStream;
    /**
     * 是否采用小流音视频
     */
    private boolean mEnableVideoSmallStream;
    /**
     * 是否采用屏幕共享
     */
    private boolean mEnableScreenShareStream;
    /**
     * 预留展示位
     */
    private String mDisplay;
    /**
     * Timestamp stored and returned as given; this class never sets or compares it itself, so its
     * unit and meaning come from the caller.
     */
    private long mReceivedTimeStamp;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getSession() {
        return mSession;
    }

    public void setSession(String session) {
        this.mSession = session;
    }

    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.mEnableAudio = enableAudio;
    }

    public boolean isEnableVideoLargeStream() {
        return mEnableVideoLargeStream;
    }

    public void setEnableVideoLargeStream(boolean enableVideoLargeStream) {
        this.mEnableVideoLargeStream = enableVideoLargeStream;
    }

    public boolean isEnableVideoSmallStream() {
        return mEnableVideoSmallStream;
    }

    public void setEnableVideoSmallStream(boolean enableVideoSmallStream) {
        this.mEnableVideoSmallStream = enableVideoSmallStream;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public void setDisplay(String display) {
        this.mDisplay = display;
    }

    public boolean isEnableScreenShareStream() {
        return mEnableScreenShareStream;
    }

    public void setEnableScreenShareStream(boolean enableScreenShareStream) {
        this.mEnableScreenShareStream = enableScreenShareStream;
    }

    /**
     * Writes enable into the flag chosen by streamType: Large, Small, ScreenShare or Super.
     * Setting Large here has the same effect as setEnableVideoLargeStream. A stream type outside
     * these four cases changes nothing, and a null streamType makes the enum switch throw
     * NullPointerException.
     */
    public void setEnableVideoStream(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType, boolean enable){
        switch (streamType){
            case AlivcVideoConfVideoStreamTypeLarge:
                this.mEnableVideoLargeStream = enable;
                break;
            case AlivcVideoConfVideoStreamTypeSmall:
                this.mEnableVideoSmallStream = enable;
                break;
            case AlivcVideoConfVideoStreamTypeScreenShare:
                this.mEnableScreenShareStream = enable;
                break;
            case AlivcVideoConfVideoStreamTypeSuper:
                this.mEnableVideoSuperStream = enable;
                break;
        }
    }

    /**
     * Reads the flag for streamType through the same four-way mapping as setEnableVideoStream, so
     * a value written there is returned here. Any other type leaves enable at its initial false.
     */
    public boolean isEnableVideoStream(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType streamType){
        boolean enable = false;
        switch (streamType){
            case AlivcVideoConfVideoStreamTypeLarge:
                enable = mEnableVideoLargeStream;
                break;
            case AlivcVideoConfVideoStreamTypeSmall:
                enable =  mEnableVideoSmallStream;
                break;
            case AlivcVideoConfVideoStreamTypeScreenShare:
                enable = mEnableScreenShareStream;
                break;
            case AlivcVideoConfVideoStreamTypeSuper:
                enable  = mEnableVideoSuperStream;
                break;
        }
        return enable;
    }

    public long getReceivedTimeStamp() {
        return mReceivedTimeStamp;
    }

    public void setReceivedTimeStamp(long receivedTimeStamp) {
        this.mReceivedTimeStamp = receivedTimeStamp;
    }
}
