/*
 * Holds one conference participant's state: user identity, engine participant info, camera and
 * microphone flags, membership state, main-window flag and render surface. The instance holding
 * the member list acts as position 0, and its members get positions 1 to n in list order. Lookups
 * by position, conference user id, uid, host or main window check this instance first and then the
 * members in order. Remote-video presence comes from three calls: resetNoRemoteVideo, repeated
 * countRemoteVideo, and frameDrawFinish. isShowingVideo combines that presence with the camera,
 * surface, subscription and call-state checks.
 */
package com.alibaba.android.teleconf.refactor.session;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alivc.live.conf.constants.AlivcVideoConfVideoStreamType;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.sdk.SophonSurfaceView;

public class VideoConfSessionInfo {
    /**
     * Each method first asks AndroidInstantRuntime whether $ipChange supports the method's key. If
     * it does, the call goes to ipc$dispatch, and that result replaces the body below.
     */
    private static transient IpChange $ipChange;
    public static final int USER_NORMAL_STATUS = 0;
    /**
     * Values for mUserActiveStatus; resetStatus puts it back to USER_NORMAL_STATUS (0).
     */
    public static final int USER_SWITCH_BACKGROUND = -1;
    public static final int USER_SWITCH_FOREGROUND = 1;
    /**
     * 用户信息
     */
    private ConfUserObject confUser;
    private AlivcVideoConfParticipantInfo participantInfo;

    /**
     * Null counts as subscribed to video, because isSubscribeVideo only rejects the audio-only
     * type.
     */
    private AlivcVideoConfVideoStreamType subscribeType;
    public boolean mIsHost;
    public boolean mIsInMainWindow;
    public boolean mIsManager;
    public boolean mIsCameraOpen = true;
    public boolean mIsMicOpen = true;
    public boolean mIsSelf;

    public int mUserActiveStatus = USER_NORMAL_STATUS;
    public int mPos;
    /**
     * Defaults to Integer.MAX_VALUE, so an instance whose sort position is never set compares
     * after any assigned one.
     */
    public int mSortPos = Integer.MAX_VALUE;

    private TeleVideoMemberObject.State userState = TeleVideoMemberObject.State.USER_STATE_UNKNOWN;

    /**
     * Members only; this instance is not in the list and is counted separately by getTotalNumber
     * and getJoinedNumber.
     */
    private final List<VideoConfSessionInfo> memberSessionInfoList = new ArrayList<>();

    public SophonSurfaceView mUserSurfaceView;

    /**
     * Set by resetNoRemoteVideo and zeroed by frameDrawFinish; countRemoteVideo measures the 500
     * ms settle time from it.
     */
    private long remoteVideoTimestamp;
    private boolean remoteFrameDrawn = false;
    private int noRemoteVideoCount = 0;
    /**
     * Read once per instance from the dictionary, with a default of 2. It is the number of
     * consecutive no-video reports after which a drawn remote frame is treated as gone.
     */
    private final int noRemoteVideoMax = AguaEntry.getInstance().getDictValue(
        "st_conference_module", "no_remote_video_max", 2);

    /**
     * The local user is never treated as missing video, so self previews rely only on
     * isVideoModeOpen.
     */
    private boolean isRemoteVideoMissing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63733")) {
            return (Boolean) ipChange.ipc$dispatch("63733", new Object[] { this });
        }
        return !remoteFrameDrawn && !mIsSelf;
    }

    /**
     * Renumbers members from 1 after a removal, so positions stay equal to list index plus one.
     * For example, removing the member at position 2 of 3 moves the former position 3 to 2.
     */
    private void updateMemberPositions() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63794")) {
            ipChange.ipc$dispatch("63794", new Object[] { this });
            return;
        }
        for (int i = 0; i < memberSessionInfoList.size(); i++) {
            VideoConfSessionInfo sessionInfo = memberSessionInfoList.get(i);
            if (sessionInfo != null) {
                sessionInfo.mPos = i + 1;
            }
        }
    }

    /**
     * Null and already-present instances are ignored (contains uses equals). A new member gets the
     * next position: the first one added gets 1, the third gets 3.
     */
    public void addMemberSessionInfo(VideoConfSessionInfo videoConfSessionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63596")) {
            ipChange.ipc$dispatch("63596", new Object[] { this, videoConfSessionInfo });
            return;
        }
        if (videoConfSessionInfo != null && !this.memberSessionInfoList.contains(videoConfSessionInfo)) {
            videoConfSessionInfo.mPos = this.memberSessionInfoList.size() + 1;
            this.memberSessionInfoList.add(videoConfSessionInfo);
        }
    }

    public boolean canShowSurfaceView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63602")) {
            return ((Boolean) ipChange.ipc$dispatch("63602", new Object[] { this })).booleanValue();
        }
        return isShowingVideo();
    }

    public void clearMemberSessionList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63609")) {
            ipChange.ipc$dispatch("63609", new Object[] { this });
            return;
        }
        this.memberSessionInfoList.clear();
    }

    /**
     * Feeds the missing-video check. A true report clears the miss counter, but it marks a frame
     * as drawn only once 500 ms have passed since resetNoRemoteVideo. A false report counts
     * misses: with the default maximum of 2, two consecutive false reports after a drawn frame
     * clear remoteFrameDrawn.
     */
    public void countRemoteVideo(boolean hasRemoteVideo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63615")) {
            ipChange.ipc$dispatch("63615", new Object[] { this, Boolean.valueOf(hasRemoteVideo) });
            return;
        }
        if (hasRemoteVideo) {
            this.noRemoteVideoCount = 0;
            // After frameDrawFinish the timestamp is 0, so this difference is the whole elapsed
            // realtime and the test passes.
            if (SystemClock.elapsedRealtime() - this.remoteVideoTimestamp >= 500) {
                this.remoteFrameDrawn = true;
                return;
            }
            return;
        }
        this.noRemoteVideoCount++;
        if (this.remoteFrameDrawn && this.noRemoteVideoCount >= this.noRemoteVideoMax) {
            this.remoteFrameDrawn = false;
        }
    }

    /**
     * Marks a frame as shown immediately. Zeroing the timestamp lets the next true
     * countRemoteVideo skip the 500 ms wait.
     */
    public void frameDrawFinish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63625")) {
            ipChange.ipc$dispatch("63625", new Object[] { this });
            return;
        }
        this.remoteFrameDrawn = true;
        this.remoteVideoTimestamp = 0;
    }

    public ConfUserObject getConfUser() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63631")) {
            return (ConfUserObject) ipChange.ipc$dispatch("63631", new Object[] { this });
        }
        return this.confUser;
    }

    public String getConfUserId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63638")) {
            return (String) ipChange.ipc$dispatch("63638", new Object[] { this });
        }
        ConfUserObject confUserObject = this.confUser;
        // Returns an empty string instead of null when no user is set, so callers can concatenate
        // or compare it directly.
        return confUserObject != null ? confUserObject.confUserId : "";
    }

    public VideoConfSessionInfo getHostSessionInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63642")) {
            return (VideoConfSessionInfo) ipChange.ipc$dispatch("63642", new Object[] { this });
        }
        // Checks this instance before the members; the first flagged host in list order wins.
        if (this.mIsHost) {
            return this;
        }
        for (VideoConfSessionInfo videoConfSessionInfo : this.memberSessionInfoList) {
            if (videoConfSessionInfo != null && videoConfSessionInfo.mIsHost) {
                return videoConfSessionInfo;
            }
        }
        return null;
    }

    /**
     * Counts this instance as joined whatever its own state, then adds one per member whose
     * hasJoined is true. With three members of which two are running, the result is 3.
     */
    public int getJoinedNumber() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63647")) {
            return ((Integer) ipChange.ipc$dispatch("63647", new Object[] { this })).intValue();
        }
        int joinedNumber = 1;
        for (VideoConfSessionInfo videoConfSessionInfo : this.memberSessionInfoList) {
            if (videoConfSessionInfo != null && videoConfSessionInfo.hasJoined()) {
                joinedNumber++;
            }
        }
        return joinedNumber;
    }

    public VideoConfSessionInfo getMainWindowInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63652")) {
            return (VideoConfSessionInfo) ipChange.ipc$dispatch("63652", new Object[] { this });
        }
        // Same search order as getHostSessionInfo. setMainWindowByPos relies on it to find the
        // window to clear.
        if (this.mIsInMainWindow) {
            return this;
        }
        for (VideoConfSessionInfo videoConfSessionInfo : this.memberSessionInfoList) {
            if (videoConfSessionInfo != null && videoConfSessionInfo.mIsInMainWindow) {
                return videoConfSessionInfo;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so any change a caller makes also shifts positions and lookups here.
     */
    public List<VideoConfSessionInfo> getMemberSessionInfoList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63657")) {
            return (List) ipChange.ipc$dispatch("63657", new Object[] { this });
        }
        return this.memberSessionInfoList;
    }

    public AlivcVideoConfParticipantInfo getParticipantInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63661")) {
            return (AlivcVideoConfParticipantInfo) ipChange.ipc$dispatch("63661", new Object[] { this });
        }
        return this.participantInfo;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches a user whose confUserId is
     * null. A miss is logged as a warning before null is returned.
     */
    public VideoConfSessionInfo getSessionInfoByConfUserId(String confUserId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63666")) {
            return (VideoConfSessionInfo) ipChange.ipc$dispatch("63666", new Object[] { this, confUserId });
        }
        ConfUserObject confUserObject = this.confUser;
        if (confUserObject != null && TextUtils.equals(confUserObject.confUserId, confUserId)) {
            return this;
        }
        if (this.memberSessionInfoList.size() > 0) {
            for (VideoConfSessionInfo videoConfSessionInfo : this.memberSessionInfoList) {
                if (videoConfSessionInfo != null) {
                    ConfUserObject memberConfUser = videoConfSessionInfo.confUser;
                    if (memberConfUser != null && TextUtils.equals(memberConfUser.confUserId, confUserId)) {
                        return videoConfSessionInfo;
                    }
                }
            }
        }
        LogUtil.logW("VideoConfSessionInfo", "getSessionInfoByConfUserId " + confUserId + " return null");
        return null;
    }

    /**
     * Compares uid numerically; instances without a user never match. A miss is logged before null
     * is returned.
     */
    public VideoConfSessionInfo getSessionInfoById(long userId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63673")) {
            return (VideoConfSessionInfo) ipChange.ipc$dispatch("63673", new Object[] { this, Long.valueOf(userId) });
        }
        ConfUserObject confUserObject = this.confUser;
        if (confUserObject != null && confUserObject.uid == userId) {
            return this;
        }
        if (this.memberSessionInfoList.size() > 0) {
            for (VideoConfSessionInfo videoConfSessionInfo : this.memberSessionInfoList) {
                if (videoConfSessionInfo != null) {
                    ConfUserObject memberConfUser = videoConfSessionInfo.confUser;
                    if (memberConfUser != null && memberConfUser.uid == userId) {
                        return videoConfSessionInfo;
                    }
                }
            }
        }
        LogUtil.logW("VideoConfSessionInfo", "getSessionInfoById " + userId + " return null");
        return null;
    }

    public VideoConfSessionInfo getSessionInfoByPos(int pos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63678")) {
            return (VideoConfSessionInfo) ipChange.ipc$dispatch("63678", new Object[] { this, Integer.valueOf(pos) });
        }
        // Position 0 always means this instance, even when it has no members.
        if (pos == 0) {
            return this;
        }
        // members are stored from position 1 onwards
        int index = pos - 1;
        // Out-of-range positions, negative ones included (pos -1 gives index -2), return null
        // instead of throwing.
        if (index < 0 || index >= this.memberSessionInfoList.size()) {
            return null;
        }
        return this.memberSessionInfoList.get(index);
    }

    /**
     * Returns this instance when it is not in the main window; otherwise returns the first member
     * not in the main window, or null.
     */
    public VideoConfSessionInfo getSubWindowInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63684")) {
            return (VideoConfSessionInfo) ipChange.ipc$dispatch("63684", new Object[] { this });
        }
        if (!this.mIsInMainWindow) {
            return this;
        }
        for (VideoConfSessionInfo videoConfSessionInfo : this.memberSessionInfoList) {
            if (videoConfSessionInfo != null && !videoConfSessionInfo.mIsInMainWindow) {
                return videoConfSessionInfo;
            }
        }
        return null;
    }

    public AlivcVideoConfVideoStreamType getSubscribeType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "63689") ? (AlivcVideoConfVideoStreamType) ipChange.ipc$dispatch("63689", new Object[] { this }) : this.subscribeType;
    }

    public int getTotalNumber() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63694")) {
            return ((Integer) ipChange.ipc$dispatch("63694", new Object[] { this })).intValue();
        }
        // Members plus this instance, whatever anyone's state; three members give 4.
        return this.memberSessionInfoList.size() + 1;
    }

    public long getUserId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63700")) {
            return ((Long) ipChange.ipc$dispatch("63700", new Object[] { this })).longValue();
        }
        ConfUserObject confUserObject = this.confUser;
        if (confUserObject != null) {
            return confUserObject.uid;
        }
        // 0 stands for "no user"; getSessionInfoById would match 0 only against a user whose uid
        // is 0.
        return 0;
    }

    public String getUserNick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63703")) {
            return (String) ipChange.ipc$dispatch("63703", new Object[] { this });
        }
        ConfUserObject confUserObject = this.confUser;
        return confUserObject != null ? confUserObject.getShowUserNick() : "";
    }

    public TeleVideoMemberObject.State getUserState() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "63709") ? (TeleVideoMemberObject.State) ipChange.ipc$dispatch("63709", new Object[] { this }) : this.userState;
    }

    public boolean hasJoined() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63714")) {
            return ((Boolean) ipChange.ipc$dispatch("63714", new Object[] { this })).booleanValue();
        }
        // Joined covers RUNNING, RUNNING_AUDIO, CONNECTED and RUNNING_CALL. JOINING and the
        // failure or leave states do not count.
        return this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING || this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO || this.userState == TeleVideoMemberObject.State.USER_STATE_CONNECTED || this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL;
    }

    /**
     * The order is: flag self, set JOINING, then build the user from the current profile.
     * setConfUser ignores a null result, which leaves the previous user in place.
     */
    public void initSelf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63720")) {
            ipChange.ipc$dispatch("63720", new Object[] { this });
            return;
        }
        this.mIsSelf = true;
        setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
        setConfUser(ConfUserObject.from(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject())));
    }

    public boolean isCallRunning() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63725")) {
            return ((Boolean) ipChange.ipc$dispatch("63725", new Object[] { this })).booleanValue();
        }
        return this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL;
    }

    public boolean isCanRecall() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63729")) {
            return ((Boolean) ipChange.ipc$dispatch("63729", new Object[] { this })).booleanValue();
        }
        // Recall is offered only after a failed, declined, busy, absent, left or unpermitted join;
        // joined and joining states return false.
        return this.userState == TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL || this.userState == TeleVideoMemberObject.State.USER_STATE_NOT_JOINING || this.userState == TeleVideoMemberObject.State.USER_STATE_BUSY || this.userState == TeleVideoMemberObject.State.USER_STATE_LEAVED || this.userState == TeleVideoMemberObject.State.USER_STATE_REJECTED || this.userState == TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION;
    }

    public boolean isRunning() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63736")) {
            return ((Boolean) ipChange.ipc$dispatch("63736", new Object[] { this })).booleanValue();
        }
        return this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING || this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
    }

    public boolean isShowingVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63740")) {
            return ((Boolean) ipChange.ipc$dispatch("63740", new Object[] { this })).booleanValue();
        }
        // For a remote member this also needs a drawn frame, as reported through countRemoteVideo
        // or frameDrawFinish.
        return isVideoModeOpen() && !isRemoteVideoMissing();
    }

    public boolean isSubscribeVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63743")) {
            return ((Boolean) ipChange.ipc$dispatch("63743", new Object[] { this })).booleanValue();
        }
        return this.subscribeType != AlivcVideoConfVideoStreamType.AlivcVideoConfVideoStreamTypeAudioOnly;
    }

    public boolean isVideoModeOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63748")) {
            return ((Boolean) ipChange.ipc$dispatch("63748", new Object[] { this })).booleanValue();
        }
        // Needs all four: camera flag on, a surface attached, a subscription other than audio-only
        // (null passes), and no RUNNING_CALL state.
        return this.mIsCameraOpen && this.mUserSurfaceView != null && isSubscribeVideo() && !isCallRunning();
    }

    /**
     * Removal uses equals; removing an absent instance still renumbers, which changes nothing.
     */
    public void removeMember(VideoConfSessionInfo videoConfSessionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63755")) {
            ipChange.ipc$dispatch("63755", new Object[] { this, videoConfSessionInfo });
            return;
        }
        this.memberSessionInfoList.remove(videoConfSessionInfo);
        updateMemberPositions();
    }

    /**
     * Starts a new wait for remote video. It hides the surface until a frame is confirmed, and it
     * timestamps the start so early true reports within 500 ms are not trusted.
     */
    public void resetNoRemoteVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63759")) {
            ipChange.ipc$dispatch("63759", new Object[] { this });
        } else {
            this.remoteFrameDrawn = false;
            this.remoteVideoTimestamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Restores the media flags and active status and drops the surface. Membership state,
     * main-window flag, position and user are kept.
     */
    public void resetStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63762")) {
            ipChange.ipc$dispatch("63762", new Object[] { this });
            return;
        }
        this.mIsMicOpen = true;
        this.mIsCameraOpen = true;
        this.mUserSurfaceView = null;
        this.mUserActiveStatus = 0;
    }

    /**
     * Null is ignored. When the old and new users share a uid, the new object takes over the
     * already resolved identity. For example, replacing uid 5 with a fresh uid 5 object keeps the
     * old identity, while uid 6 keeps its own.
     */
    public void setConfUser(ConfUserObject confUserObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63766")) {
            ipChange.ipc$dispatch("63766", new Object[] { this, confUserObject });
        } else if (confUserObject != null) {
            ConfUserObject previousConfUser = this.confUser;
            UserIdentityObject userIdentityObject = previousConfUser != null ? previousConfUser.userIdentity : null;
            if (userIdentityObject != null && userIdentityObject.uid == confUserObject.uid) {
                confUserObject.userIdentity = userIdentityObject;
            }
            this.confUser = confUserObject;
        }
    }

    /**
     * Does nothing for a position with no instance. Otherwise it clears the first current
     * main-window holder before flagging the target, so normally one instance holds the flag.
     */
    public void setMainWindowByPos(int pos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63771")) {
            ipChange.ipc$dispatch("63771", new Object[] { this, Integer.valueOf(pos) });
            return;
        }
        VideoConfSessionInfo sessionInfoByPos = getSessionInfoByPos(pos);
        if (sessionInfoByPos != null) {
            VideoConfSessionInfo mainWindowInfo = getMainWindowInfo();
            if (mainWindowInfo != null) {
                mainWindowInfo.mIsInMainWindow = false;
            }
            sessionInfoByPos.mIsInMainWindow = true;
        }
    }

    public void setParticipantInfo(AlivcVideoConfParticipantInfo alivcVideoConfParticipantInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63777")) {
            ipChange.ipc$dispatch("63777", new Object[] { this, alivcVideoConfParticipantInfo });
        } else {
            this.participantInfo = alivcVideoConfParticipantInfo;
        }
    }

    public void setSubscribeType(AlivcVideoConfVideoStreamType alivcVideoConfVideoStreamType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63782")) {
            ipChange.ipc$dispatch("63782", new Object[] { this, alivcVideoConfVideoStreamType });
        } else {
            this.subscribeType = alivcVideoConfVideoStreamType;
        }
    }

    /**
     * State saved while the member is paused for an unpaid charge, restored when it resumes.
     */
    private TeleVideoMemberObject.State originUserState;

    /**
     * Unlike the other accessors, this getter and the setter below do not consult $ipChange.
     */
    public TeleVideoMemberObject.State getOriginUserState() {
        return originUserState;
    }

    public void setOriginUserState(TeleVideoMemberObject.State state) {
        this.originUserState = state;
    }

    public void setUserState(TeleVideoMemberObject.State state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63786")) {
            ipChange.ipc$dispatch("63786", new Object[] { this, state });
        } else {
            this.userState = state;
        }
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63790")) {
            return (String) ipChange.ipc$dispatch("63790", new Object[] { this });
        }
        // mUserSubInfoId prints null when no participant info is set.
        return "VideoConfSessionInfo{hasSurfaceView=" + (this.mUserSurfaceView != null) + ", mIsMicOpen=" + this.mIsMicOpen + ", mIsCameraOpen=" + this.mIsCameraOpen + ", mIsInMainWindow=" + this.mIsInMainWindow + ", mIsSelf=" + this.mIsSelf + ", mIsHost=" + this.mIsHost + ", mIsManager=" + this.mIsManager + ", mUserNick=" + getUserNick() + ", mUserId=" + getUserId() + ", mConfUserId=" + getConfUserId() + ", mPos=" + this.mPos + ", mUserState=" + this.userState + ", mUserSubInfoId=" + (this.participantInfo != null ? this.participantInfo.getUserId() : null) + ", mSubscribeVideoStreamType=" + this.subscribeType + '}';
    }
}
