/*
 * Carries one subscription target: a participant's user id, session and display string, plus the
 * video stream type to receive. The two-argument constructor copies the three identity values out
 * of a participant info object and takes the stream type as a separate argument. Every getter and
 * setter first reads the static $ipChange hook. When the hook is non-null, the call is forwarded
 * to ipc$dispatch with a method-descriptor key and the receiver (and argument), and the field
 * itself is neither read nor changed.
 */
package com.alivc.live.conf;

import com.android.alibaba.ip.runtime.IpChange;

public class AlivcVideoConfSubscribeInfo {
    /**
     * Static, so one hook value governs the accessors of every instance; volatile makes a newly
     * assigned hook visible to other threads on their next accessor call.
     */
    public static transient volatile IpChange $ipChange;
    private String mUserId;
    private String mSession;
    private String mDisplay;
    private AlivcVideoConfConstants.AlivcVideoConfVideoStreamType mVideoType;

    /**
     * Leaves every field null until the setters are called.
     */
    public AlivcVideoConfSubscribeInfo() {

    }

    /**
     * info must be non-null or the first getter call throws NullPointerException; the values are
     * read once here, so later setter calls on info do not change this object.
     */
    public AlivcVideoConfSubscribeInfo(AlivcVideoConfParticipantInfo info, AlivcVideoConfConstants.AlivcVideoConfVideoStreamType type) {
        mUserId = info.getUserId();
        mSession = info.getSession();
        mDisplay = info.getDisplay();
        mVideoType = type;
    }

    public String getUserId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The key is the method name, a dot and its JVM descriptor, here no arguments and a
            // String result; a hook result of another type fails this cast with
            // ClassCastException.
            return (String) ipChange.ipc$dispatch("getUserId.()Ljava/lang/String;", new Object[]{this});
        }
        return mUserId;
    }

    public void setUserId(String userId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setUserId.(Ljava/lang/String;)V", new Object[]{this, userId});
            return;
        }
        this.mUserId = userId;
    }

    public String getSession() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getSession.()Ljava/lang/String;", new Object[]{this});
        }
        return mSession;
    }

    public void setSession(String session) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setSession.(Ljava/lang/String;)V", new Object[]{this, session});
            return;
        }
        this.mSession = session;
    }

    public String getDisplay() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getDisplay.()Ljava/lang/String;", new Object[]{this});
        }
        return mDisplay;
    }

    public void setDisplay(String display) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setDisplay.(Ljava/lang/String;)V", new Object[]{this, display});
            return;
        }
        this.mDisplay = display;
    }

    public AlivcVideoConfConstants.AlivcVideoConfVideoStreamType getVideoType() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AlivcVideoConfConstants.AlivcVideoConfVideoStreamType) ipChange.ipc$dispatch(
                    "getVideoType.()Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfVideoStreamType;",
                    new Object[]{this});
        }
        return mVideoType;
    }

    public void setVideoType(AlivcVideoConfConstants.AlivcVideoConfVideoStreamType videoType) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch(
                    "setVideoType.(Lcom/alivc/live/conf/AlivcVideoConfConstants$AlivcVideoConfVideoStreamType;)V",
                    new Object[]{this, videoType});
            return;
        }
        this.mVideoType = videoType;
    }
}
