/*
 * Holds the call state of one conference participant: its user, host and mic flags, state and
 * position. The instance for the local side also owns an ordered list of the other members'
 * instances. The owner counts as position 0, and members get positions 1 to n from their list
 * order: addMemberSessonInfo numbers a new entry and removeMember renumbers the rest. The lookups
 * by conf user id, uid or position check the owner first and then the list. setUserState raises a
 * pending-animation flag when the running status flips; shouldApplyAnim reads it and
 * resetApplyAnim clears it.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoipConfSessionInfo {
    /**
     * Every method first asks AndroidInstantRuntime.support with its own key; when that returns
     * true, the call and its arguments go to ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    public boolean isApplyAnimRunning = false;
    private ConfUserObject confUser;
    /**
     * List order defines the positions (index + 1), and getMemberSessionInfoList hands out this
     * same list, so edits made through it skip the renumbering.
     */
    private final List<VoipConfSessionInfo> memberSessionList = new ArrayList();
    public boolean mIsHost;
    public boolean mIsMicOpen = true;
    /**
     * Audio of this member is subscribed / a subscribe is in progress.
     */
    public boolean hasSubscribe;
    public boolean hasSubcribing;
    public boolean mIsSelf;
    /**
     * Set only by setUserState, exposed through shouldApplyAnim and cleared by resetApplyAnim.
     */
    private boolean applyAnimPending;
    /**
     * For a member this is its index in the owner's list plus one; the owner keeps 0, which
     * getSessionInfoByPos maps back to the owner.
     */
    public int mPos;
    /**
     * Starts in a state isRunning treats as not running, so the first switch to a running state
     * flags an animation.
     */
    private TeleVideoMemberObject.State userState = TeleVideoMemberObject.State.USER_STATE_UNKNOWN;

    /**
     * Called after a removal to close the gap. Example: A, B and C at positions 1, 2 and 3; once B
     * is removed, the loop gives A 1 and C 2. Null entries keep their index but get no number.
     */
    private void updatePositions() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50808")) {
            ipChange.ipc$dispatch("50808", new Object[]{this});
            return;
        }
        int size = this.memberSessionList.size();
        for (int i = 0; i < size; i++) {
            VoipConfSessionInfo memberInfo = this.memberSessionList.get(i);
            if (memberInfo != null) {
                memberInfo.mPos = i + 1;
            }
        }
    }

    /**
     * Ignores null and any entry already in the list. Without an equals override here, that check
     * is by identity. The position is taken before the add, so the first member of an empty list
     * gets 1.
     */
    public void addMemberSessonInfo(VoipConfSessionInfo memberSessionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50705")) {
            ipChange.ipc$dispatch("50705", new Object[]{this, memberSessionInfo});
        } else if (memberSessionInfo != null && !this.memberSessionList.contains(memberSessionInfo)) {
            memberSessionInfo.mPos = this.memberSessionList.size() + 1;
            this.memberSessionList.add(memberSessionInfo);
        }
    }

    /**
     * True only for join failure, busy, left, rejected and no permission. Every other state,
     * unknown included, returns false.
     */
    public boolean canRecall() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50708")) {
            return ((Boolean) ipChange.ipc$dispatch("50708", new Object[]{this})).booleanValue();
        } else if (this.userState == TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL || this.userState == TeleVideoMemberObject.State.USER_STATE_BUSY || this.userState == TeleVideoMemberObject.State.USER_STATE_LEAVED || this.userState == TeleVideoMemberObject.State.USER_STATE_REJECTED || this.userState == TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION) {
            return true;
        } else {
            return false;
        }
    }

    public void clearMemberSessionList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50711")) {
            ipChange.ipc$dispatch("50711", new Object[]{this});
            return;
        }
        this.memberSessionList.clear();
    }

    public ConfUserObject getConfUser() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50714")) {
            return (ConfUserObject) ipChange.ipc$dispatch("50714", new Object[]{this});
        }
        return this.confUser;
    }

    /**
     * Returns an empty string rather than null when no user is set.
     */
    public String getConfUserId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50717")) {
            return (String) ipChange.ipc$dispatch("50717", new Object[]{this});
        } else if (this.confUser != null) {
            return this.confUser.confUserId;
        } else {
            return "";
        }
    }

    public List<VoipConfSessionInfo> getMemberSessionInfoList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50719")) {
            return (List) ipChange.ipc$dispatch("50719", new Object[]{this});
        }
        return this.memberSessionList;
    }

    /**
     * The member at position 1, or null when the list is empty.
     */
    public VoipConfSessionInfo getOppositeInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50721")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("50721", new Object[]{this});
        } else if (CollectionUtil.isEmpty(this.memberSessionList)) {
            return null;
        } else {
            return this.memberSessionList.get(0);
        }
    }

    /**
     * Compares with TextUtils.equals, so a null id matches a user whose confUserId is null. The
     * owner is checked before the members.
     */
    public VoipConfSessionInfo getSessionInfoByConfUserId(String confUserId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50724")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("50724", new Object[]{this, confUserId});
        } else if (this.confUser != null && TextUtils.equals(this.confUser.confUserId, confUserId)) {
            return this;
        } else {
            if (this.memberSessionList.size() > 0) {
                for (VoipConfSessionInfo info : this.memberSessionList) {
                    if (info != null && info.confUser != null && TextUtils.equals(info.confUser.confUserId, confUserId)) {
                        return info;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Only members with a user are compared. The first uid match wins, and the owner takes
     * precedence.
     */
    public VoipConfSessionInfo getSessionInfoById(long userId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50728")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("50728", new Object[]{this, Long.valueOf(userId)});
        } else if (this.confUser != null && this.confUser.uid == userId) {
            return this;
        } else {
            Iterator<VoipConfSessionInfo> iterator = this.memberSessionList.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    VoipConfSessionInfo info = iterator.next();
                    if (info != null && info.confUser != null && info.confUser.uid == userId) {
                        return info;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Position k maps to list index k - 1. With two members, pos 2 gives index 1 and pos 3 gives
     * null. Negative positions also give null.
     */
    public VoipConfSessionInfo getSessionInfoByPos(int pos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50786")) {
            return (VoipConfSessionInfo) ipChange.ipc$dispatch("50786", new Object[]{this, Integer.valueOf(pos)});
        } else if (pos == 0) {
            return this;
        } else {
            int index = pos - 1;
            if (index < 0 || index >= this.memberSessionList.size()) {
                return null;
            }
            return this.memberSessionList.get(index);
        }
    }

    public String getStateStr() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50787")) {
            return (String) ipChange.ipc$dispatch("50787", new Object[]{this});
        }
        return TeleVideoMemberObject.getStringByState(this.userState);
    }

    /**
     * Returns 0 when no user is set.
     */
    public long getUserId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50788")) {
            return ((Long) ipChange.ipc$dispatch("50788", new Object[]{this})).longValue();
        } else if (this.confUser != null) {
            return this.confUser.uid;
        } else {
            return 0;
        }
    }

    public String getUserMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50789")) {
            return (String) ipChange.ipc$dispatch("50789", new Object[]{this});
        } else if (this.confUser != null) {
            return this.confUser.getShowMediaId();
        } else {
            return "";
        }
    }

    public TeleVideoMemberObject.State getUserState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50790")) {
            return (TeleVideoMemberObject.State) ipChange.ipc$dispatch("50790", new Object[]{this});
        }
        return this.userState;
    }

    /**
     * Sets the state directly instead of through setUserState, so no animation is flagged. The
     * user is built from the current user's profile.
     */
    public void initSelf() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50792")) {
            ipChange.ipc$dispatch("50792", new Object[]{this});
            return;
        }
        this.mIsSelf = true;
        this.userState = TeleVideoMemberObject.State.USER_STATE_RUNNING;
        this.confUser = ConfUserObject.from(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
    }

    /**
     * Both the full running state and the audio-only running state count.
     */
    public boolean isRunning() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50793")) {
            return ((Boolean) ipChange.ipc$dispatch("50793", new Object[]{this})).booleanValue();
        } else if (this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING || this.userState == TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only on list members and skips hosts and the owner. isMute true closes their mic flag;
     * false opens it.
     */
    public void muteAllMembers(boolean isMute) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50795")) {
            ipChange.ipc$dispatch("50795", new Object[]{this, Boolean.valueOf(isMute)});
            return;
        }
        for (VoipConfSessionInfo memberInfo : this.memberSessionList) {
            if (!(memberInfo == null || memberInfo.mIsHost)) {
                memberInfo.mIsMicOpen = !isMute;
            }
        }
    }

    /**
     * Renumbers even when the entry was not in the list, which leaves the numbering unchanged.
     */
    public void removeMember(VoipConfSessionInfo memSessionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50797")) {
            ipChange.ipc$dispatch("50797", new Object[]{this, memSessionInfo});
        } else if (memSessionInfo != null) {
            this.memberSessionList.remove(memSessionInfo);
            updatePositions();
        }
    }

    public void resetApplyAnim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50798")) {
            ipChange.ipc$dispatch("50798", new Object[]{this});
            return;
        }
        this.applyAnimPending = false;
    }

    /**
     * Only the mic flag is reset; state, host flag and the animation flag stay.
     */
    public void resetStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50799")) {
            ipChange.ipc$dispatch("50799", new Object[]{this});
            return;
        }
        this.mIsMicOpen = true;
    }

    /**
     * A null argument leaves the current user in place. The identity carried over is matched by
     * the old identity's uid against the new user's uid.
     */
    public void setConfUser(ConfUserObject cUser) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50800")) {
            ipChange.ipc$dispatch("50800", new Object[]{this, cUser});
        } else if (cUser != null) {
            // keep the already loaded identity when the same user is set again
            if (!(this.confUser == null || this.confUser.userIdentity == null || this.confUser.userIdentity.uid != cUser.uid)) {
                cUser.userIdentity = this.confUser.userIdentity;
            }
            this.confUser = cUser;
        }
    }

    /**
     * Marks only the first member whose uid matches and stops there. It does not clear earlier
     * host flags and never checks the owner. A uid of 0 does nothing.
     */
    public void setHostInfo(long hostUid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50801")) {
            ipChange.ipc$dispatch("50801", new Object[]{this, Long.valueOf(hostUid)});
        } else if (hostUid != 0) {
            Iterator<VoipConfSessionInfo> iterator = this.memberSessionList.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    VoipConfSessionInfo info = iterator.next();
                    if (info != null && info.getUserId() == hostUid) {
                        info.mIsHost = true;
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * The flag records whether this call flipped the running status. Example: RUNNING to LEAVED
     * sets it true, while RUNNING to RUNNING_AUDIO sets it false. A later call without a flip also
     * resets it to false.
     */
    public void setUserState(TeleVideoMemberObject.State newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50803")) {
            ipChange.ipc$dispatch("50803", new Object[]{this, newState});
            return;
        }
        boolean prevRunning = isRunning();
        this.userState = newState;
        this.applyAnimPending = prevRunning != isRunning();
    }

    public boolean shouldApplyAnim() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50804")) {
            return ((Boolean) ipChange.ipc$dispatch("50804", new Object[]{this})).booleanValue();
        }
        return this.applyAnimPending;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50806")) {
            return (String) ipChange.ipc$dispatch("50806", new Object[]{this});
        }
        // Debug text with flags, position and state only; the user and the member list are left
        // out.
        return "VoipConfSessionInfo{mIsMicOpen=" + this.mIsMicOpen + ", mIsSelf=" + this.mIsSelf + ", mIsHost=" + this.mIsHost + ", mShouldApplyAnim=" + this.applyAnimPending + ", mPos=" + this.mPos + ", mUserState=" + this.userState + '}';
    }
}
