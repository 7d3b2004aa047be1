/*
 * Holds one conference participant's call state and, on a root instance, a list of the other
 * participants' instances. The root counts as position 0 and the members as positions 1 to n.
 * Lookups by conference user id, uid, position, host flag or window flag check the root first and
 * then the list in order. Whether video shows depends on the camera flag, the surface view, the
 * subscribe type, the call state and a frame-drawn flag. frameDrawFinish sets that flag and the
 * reset methods clear it.
 */
package com.alibaba.android.teleconf.conf.video.session;

import android.text.TextUtils;
import android.view.SurfaceView;

import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfStreamType;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.operation.TeleVideoManagerV3;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoConfSessionInfo {

    /**
     * Values for mUserActiveStatus; resetStatus puts it back to USER_NORMAL_STATUS.
     */
    public static final int USER_NORMAL_STATUS = 0;
    public static final int USER_SWITCH_BACKGROUND = -1;
    public static final int USER_SWITCH_FOREGROUND = 1;

    // 成员信息
    public boolean mIsMicOpen = true;
    public boolean mIsCameraOpen = true;
    public SurfaceView mUserSurfaceView;
    public boolean mIsInMainWindow;
    public boolean mIsSelf;
    public boolean mIsHost;
    public boolean mIsManager;
    /**
     * Left at 0 on the root, which matches getSessionInfoByPos(0) returning this; members get
     * 1-based positions from addMemberSessionInfo and refreshMemberPositions.
     */
    public int mPos;
    public int mSortPos = Integer.MAX_VALUE;
    public int mUserActiveStatus = USER_NORMAL_STATUS;

    private ConfUserObject confUser;
    /**
     * Starts as unknown, so hasJoined, isRunning and isCanRecall all report false until a state is
     * set.
     */
    private TeleVideoMemberObject.State userState = TeleVideoMemberObject.State.USER_STATE_UNKNOWN;
    /**
     * Null until set; isSubscribeVideo treats null as subscribed because null is not AudioOnly.
     */
    private StRtcVideoConfStreamType subscribeType;

    // 列表，如果不为空为多人, 否则为1-1
    private final List<VideoConfSessionInfo> memberSessionInfoList = new ArrayList<>();
    /**
     * Set by frameDrawFinish, either this or localFrameDrawn depending on mIsSelf, and read by
     * hasRemoteVideo and hasLocalVideo.
     */
    private boolean remoteFrameDrawn = false;
    private boolean localFrameDrawn = false;

    /**
     * No equals override exists, so contains compares identity and the same instance is never
     * added twice. The position is taken before the add: on an empty list the first member gets 1,
     * and the next gets 2.
     */
    public void addMemberSessionInfo(VideoConfSessionInfo info) {
        if (info != null && !memberSessionInfoList.contains(info)) {
            info.mPos = memberSessionInfoList.size() + 1;
            memberSessionInfoList.add(info);
        }
    }

    /**
     * Members keep their old mPos after the clear.
     */
    public void clearMemberSessionList() {
        memberSessionInfoList.clear();
    }

    public void frameDrawFinish() {
        if (mIsSelf) {
            localFrameDrawn = true;
        } else {
            remoteFrameDrawn = true;
        }
    }

    public ConfUserObject getConfUser() {
        return confUser;
    }

    /**
     * Returns an empty string rather than null when no user is set.
     */
    public String getConfUserId() {
        return confUser != null ? confUser.confUserId : "";
    }

    /**
     * The root wins if it is host; otherwise the first member flagged as host is returned, else
     * null.
     */
    public VideoConfSessionInfo getHostSessionInfo() {
        if (mIsHost) {
            return this;
        }
        for (VideoConfSessionInfo info : memberSessionInfoList) {
            if (info != null && info.mIsHost) {
                return info;
            }
        }
        return null;
    }

    /**
     * The root always counts as 1, whatever its state. For example, with 3 members of which 2 have
     * joined, the count is 3, but if 5 was reported, 5 is returned.
     */
    public int getJoinedNumber() {
        int number = 1;
        for (VideoConfSessionInfo info : memberSessionInfoList) {
            if (info != null && info.hasJoined()) {
                number++;
            }
        }
        return Math.max(number, reportedJoinedNumber);
    }

    /**
     * Count set by the session for members added before their session info exists; the counted
     * number wins once it catches up.
     */
    private int reportedJoinedNumber;

    public void setJoinedNumber(int joinedNumber) {
        this.reportedJoinedNumber = joinedNumber;
    }

    public VideoConfSessionInfo getMainWindowInfo() {
        if (mIsInMainWindow) {
            return this;
        }
        for (VideoConfSessionInfo info : memberSessionInfoList) {
            if (info != null && info.mIsInMainWindow) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes by callers bypass the position bookkeeping.
     */
    public List<VideoConfSessionInfo> getMemberSessionInfoList() {
        return memberSessionInfoList;
    }

    /**
     * TextUtils.equals is null-tolerant, so a null id matches a user whose confUserId is null. A
     * miss is logged as a warning before returning null.
     */
    public VideoConfSessionInfo getSessionInfoByConfUserId(String confUserId) {
        if (confUser != null && TextUtils.equals(confUser.confUserId, confUserId)) {
            return this;
        }
        if (memberSessionInfoList.size() > 0) {
            for (VideoConfSessionInfo info : memberSessionInfoList) {
                if (info != null && info.confUser != null && TextUtils.equals(info.confUser.confUserId, confUserId)) {
                    return info;
                }
            }
        }
        LogUtil.logW("VideoConfSessionInfo", "getSessionInfoByConfUserId " + confUserId + " return null");
        return null;
    }

    public VideoConfSessionInfo getSessionInfoById(long id) {
        if (confUser != null && confUser.uid == id) {
            return this;
        }
        if (memberSessionInfoList.size() > 0) {
            for (VideoConfSessionInfo info : memberSessionInfoList) {
                if (info != null && info.confUser != null && info.confUser.uid == id) {
                    return info;
                }
            }
        }
        LogUtil.logW("VideoConfSessionInfo", "getSessionInfoById " + id + " return null");
        return null;
    }

    /**
     * Position k maps to list index k-1. With 2 members, pos 2 gives the second member, while pos
     * 3 or a negative pos gives null.
     */
    public VideoConfSessionInfo getSessionInfoByPos(int pos) {
        if (pos == 0) {
            return this;
        }
        if ((pos - 1) >= 0 && (pos - 1) < memberSessionInfoList.size()) {
            return memberSessionInfoList.get(pos - 1);
        }
        return null;
    }

    /**
     * Returns the first instance without the main-window flag, with the root checked first.
     */
    public VideoConfSessionInfo getSubWindowInfo() {
        if (!mIsInMainWindow) {
            return this;
        }
        for (VideoConfSessionInfo info : memberSessionInfoList) {
            if (info != null && !info.mIsInMainWindow) {
                return info;
            }
        }
        return null;
    }

    public StRtcVideoConfStreamType getSubscribeType() {
        return this.subscribeType;
    }

    /**
     * Includes the root, so an empty list gives 1.
     */
    public int getTotalNumber() {
        return memberSessionInfoList.size() + 1;
    }

    /**
     * Returns 0 when no user is set.
     */
    public long getUserId() {
        return confUser != null ? confUser.uid : 0L;
    }

    public String getUserNick() {
        return confUser != null ? confUser.getShowUserNick() : "";
    }

    public TeleVideoMemberObject.State getUserState() {
        return userState;
    }

    public boolean hasJoined() {
        return userState == TeleVideoMemberObject.State.USER_STATE_RUNNING || userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO
                || userState == TeleVideoMemberObject.State.USER_STATE_CONNECTED || userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL;
    }

    /**
     * Marks this as the local user in the joining state, built from the current user profile;
     * setConfUser ignores the result if it is null.
     */
    public void initSelf() {
        mIsSelf = true;
        setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
        setConfUser(ConfUserObject.from(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject())));
    }

    public boolean isCallRunning() {
        return userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL;
    }

    /**
     * True for the terminal states in which the user is not in the call.
     */
    public boolean isCanRecall() {
        TeleVideoMemberObject.State state = userState;
        return state == TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL || state == TeleVideoMemberObject.State.USER_STATE_NOT_JOINING
                || state == TeleVideoMemberObject.State.USER_STATE_BUSY || state == TeleVideoMemberObject.State.USER_STATE_LEAVED
                || state == TeleVideoMemberObject.State.USER_STATE_REJECTED || state == TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION;
    }

    public boolean isRunning() {
        return userState == TeleVideoMemberObject.State.USER_STATE_RUNNING || userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
    }

    /**
     * For example, the local user with the camera open, a surface view, a non-AudioOnly
     * subscription, no phone call and a drawn frame shows video even while still joining; a remote
     * user must also be running.
     */
    public boolean isShowingVideo() {
        return shouldShowVideo() && (hasRemoteVideo() || hasLocalVideo()) && (isRunning() || mIsSelf);
    }

    public boolean isSubscribeVideo() {
        return this.subscribeType != StRtcVideoConfStreamType.AudioOnly;
    }

    private boolean hasLocalVideo() {
        // With this option on, local video counts as soon as the instance is self, without waiting
        // for the first drawn frame.
        if (TeleVideoManagerV3.isEnableMuteWithVideoCapture()) {
            return mIsSelf;
        }
        return localFrameDrawn && mIsSelf;
    }

    private boolean hasRemoteVideo() {
        return remoteFrameDrawn && !mIsSelf;
    }

    private boolean shouldShowVideo() {
        // A running phone call hides video even when every other condition holds.
        return mIsCameraOpen && mUserSurfaceView != null && isSubscribeVideo() && !isCallRunning();
    }

    /**
     * Renumbers the rest after the removal: with members at 1, 2 and 3, removing 2 makes the old 3
     * become 2. The removed instance keeps its old mPos.
     */
    public void removeMember(VideoConfSessionInfo info) {
        memberSessionInfoList.remove(info);
        refreshMemberPositions();
    }

    public void resetNoLocalVideo() {
        localFrameDrawn = false;
    }

    public void resetNoRemoteVideo() {
        remoteFrameDrawn = false;
    }

    /**
     * Frame flags, user state, conference user and the main-window flag are left unchanged.
     */
    public void resetStatus() {
        mIsMicOpen = true;
        mIsCameraOpen = true;
        mUserSurfaceView = null;
        mUserActiveStatus = USER_NORMAL_STATUS;
    }

    /**
     * A null argument keeps the current user. When the old identity has the same uid as the new
     * user, that identity is copied onto the passed object, so the caller's object is changed.
     */
    public void setConfUser(ConfUserObject confUser) {
        if (confUser == null) {
            return;
        }

        if (this.confUser != null) {
            if (this.confUser.userIdentity != null && this.confUser.userIdentity.uid == confUser.uid) {
                confUser.userIdentity = this.confUser.userIdentity;
            }
        }

        this.confUser = confUser;
    }

    /**
     * An out-of-range pos changes nothing. Only the first main-window holder found is cleared
     * before the chosen instance is flagged.
     */
    public void setMainWindowByPos(int pos) {
        VideoConfSessionInfo sessionInfo = getSessionInfoByPos(pos);
        if (sessionInfo != null) {
            VideoConfSessionInfo mainWindowInfo = getMainWindowInfo();
            if (mainWindowInfo != null) {
                mainWindowInfo.mIsInMainWindow = false;
            }
            sessionInfo.mIsInMainWindow = true;
        }
    }

    public void setSubscribeType(StRtcVideoConfStreamType subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setUserState(TeleVideoMemberObject.State userState) {
        this.userState = userState;
    }

    /**
     * Rewrites every member's mPos as its list index plus 1 and skips null entries.
     */
    private void refreshMemberPositions() {
        for (int i = 0; i < memberSessionInfoList.size(); i++) {
            VideoConfSessionInfo info = memberSessionInfoList.get(i);
            if (info != null) {
                info.mPos = i + 1;
            }
        }
    }

    @Override
    public String toString() {
        // Reports only whether a surface view exists, not the view itself.
        return "VideoConfSessionInfo{" +
                "hasSurfaceView=" + (mUserSurfaceView != null) +
                ", mIsMicOpen=" + mIsMicOpen +
                ", mIsCameraOpen=" + mIsCameraOpen +
                ", mIsInMainWindow=" + mIsInMainWindow +
                ", mIsSelf=" + mIsSelf +
                ", mIsHost=" + mIsHost +
                ", mIsManager=" + mIsManager +
                ", mUserNick=" + getUserNick() +
                ", mUserId=" + getUserId() +
                ", mConfUserId=" + getConfUserId() +
                ", mPos=" + mPos +
                ", mUserState=" + userState +
                ", mSubscribeVideoStreamType=" + subscribeType +
                '}';
    }
}
