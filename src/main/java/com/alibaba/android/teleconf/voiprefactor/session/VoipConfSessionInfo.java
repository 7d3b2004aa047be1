/*
 * Keeps the call state of one conference participant, and lets one instance also act as the root
 * of a session that holds the other participants as member records. The root always answers to
 * position 0. Members are numbered from 1 in list order: addMemberSessonInfo gives each new member
 * the next number, and removeMember renumbers the rest through refreshPositions. Lookups by
 * conference user id, uid or position check the root first and then walk the members. setUserState
 * raises the animation flag only when a change crosses between running and not running;
 * shouldApplyAnim reads it and resetApplyAnim clears it.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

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
     * Static and transient. Whenever AndroidInstantRuntime.support accepts it together with a
     * method's key, that method hands its arguments to ipc$dispatch, returns that result and skips
     * its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Stays null until initSelf or setConfUser fills it, so the getters fall back to "" or 0 while
     * it is null.
     */
    private ConfUserObject confUser;

    public boolean mIsHost;
    public boolean mIsMicOpen = true;
    public boolean mIsSelf;
    /**
     * Set or cleared on every setUserState call, and cleared by resetApplyAnim.
     */
    private boolean applyAnim;
    /**
     * The root keeps 0; a member holds its 1-based index in the root's memberSessionList.
     */
    public int mPos;
    private TeleVideoMemberObject.State userState = TeleVideoMemberObject.State.USER_STATE_UNKNOWN;
    /**
     * getMemberSessionInfoList hands out this same list object, and changes made through it do not
     * update any member's mPos.
     */
    private final List<VoipConfSessionInfo> memberSessionList = new ArrayList<>();

    private void refreshPositions() {
        if (AndroidInstantRuntime.support($ipChange, "72903")) {
            $ipChange.ipc$dispatch("72903", new Object[]{this});
            return;
        }
        // Member positions are 1-based; position 0 is this session itself.
        int size = this.memberSessionList.size();
        // For example, after the first of three members is removed, the remaining two go from mPos
        // 2 and 3 to 1 and 2.
        for (int i = 0; i < size; i++) {
            VoipConfSessionInfo member = this.memberSessionList.get(i);
            if (member != null) {
                member.mPos = i + 1;
            }
        }
    }

    public void addMemberSessonInfo(VoipConfSessionInfo info) {
        if (AndroidInstantRuntime.support($ipChange, "72836")) {
            $ipChange.ipc$dispatch("72836", new Object[]{this, info});
            return;
        }
        // contains relies on Object identity, because this class does not override equals, so
        // adding the same instance twice does nothing. A list of two gives the new member mPos 3,
        // which getSessionInfoByPos(3) maps back to index 2.
        if (info != null && !this.memberSessionList.contains(info)) {
            info.mPos = this.memberSessionList.size() + 1;
            this.memberSessionList.add(info);
        }
    }

    public boolean canRecall() {
        if (AndroidInstantRuntime.support($ipChange, "72838")) {
            return ((Boolean) $ipChange.ipc$dispatch("72838", new Object[]{this})).booleanValue();
        }
        TeleVideoMemberObject.State state = this.userState;
        // True only for these five ended or refused states; running, joining and unknown states
        // return false.
        return state == TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL
                || state == TeleVideoMemberObject.State.USER_STATE_BUSY
                || state == TeleVideoMemberObject.State.USER_STATE_LEAVED
                || state == TeleVideoMemberObject.State.USER_STATE_REJECTED
                || state == TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION;
    }

    public void clearMemberSessionList() {
        if (AndroidInstantRuntime.support($ipChange, "72841")) {
            $ipChange.ipc$dispatch("72841", new Object[]{this});
            return;
        }
        this.memberSessionList.clear();
    }

    public ConfUserObject getConfUser() {
        if (AndroidInstantRuntime.support($ipChange, "72843")) {
            return (ConfUserObject) $ipChange.ipc$dispatch("72843", new Object[]{this});
        }
        return this.confUser;
    }

    public String getConfUserId() {
        if (AndroidInstantRuntime.support($ipChange, "72845")) {
            return (String) $ipChange.ipc$dispatch("72845", new Object[]{this});
        }
        ConfUserObject confUserObject = this.confUser;
        return confUserObject != null ? confUserObject.confUserId : "";
    }

    public List<VoipConfSessionInfo> getMemberSessionInfoList() {
        if (AndroidInstantRuntime.support($ipChange, "72847")) {
            return (List) $ipChange.ipc$dispatch("72847", new Object[]{this});
        }
        return this.memberSessionList;
    }

    public VoipConfSessionInfo getOppositeInfo() {
        if (AndroidInstantRuntime.support($ipChange, "72849")) {
            return (VoipConfSessionInfo) $ipChange.ipc$dispatch("72849", new Object[]{this});
        }
        // The first member, that is position 1; returns null when there are no members.
        if (!CollectionUtil.isEmpty(this.memberSessionList)) {
            return this.memberSessionList.get(0);
        }
        return null;
    }

    public VoipConfSessionInfo getSessionInfoByConfUserId(String confUserId) {
        if (AndroidInstantRuntime.support($ipChange, "72851")) {
            return (VoipConfSessionInfo) $ipChange.ipc$dispatch("72851", new Object[]{this, confUserId});
        }
        ConfUserObject confUserObject = this.confUser;
        // The root wins over the members, and among members the first match wins. TextUtils.equals
        // treats two nulls as equal, so a null id matches a conf user whose confUserId is null.
        if (confUserObject != null && TextUtils.equals(confUserObject.confUserId, confUserId)) {
            return this;
        }
        if (this.memberSessionList.size() > 0) {
            for (VoipConfSessionInfo info : this.memberSessionList) {
                if (!(info == null || info.confUser == null || !TextUtils.equals(info.confUser.confUserId, confUserId))) {
                    return info;
                }
            }
        }
        return null;
    }

    public VoipConfSessionInfo getSessionInfoById(long id) {
        if (AndroidInstantRuntime.support($ipChange, "72856")) {
            return (VoipConfSessionInfo) $ipChange.ipc$dispatch("72856", new Object[]{this, Long.valueOf(id)});
        }
        ConfUserObject confUserObject = this.confUser;
        // Records whose confUser is null are skipped, so an id of 0 matches only a conf user whose
        // uid is actually 0.
        if (confUserObject != null && confUserObject.uid == id) {
            return this;
        }
        for (VoipConfSessionInfo member : this.memberSessionList) {
            if (!(member == null || member.confUser == null || member.confUser.uid != id)) {
                return member;
            }
        }
        return null;
    }

    public VoipConfSessionInfo getSessionInfoByPos(int pos) {
        if (AndroidInstantRuntime.support($ipChange, "72859")) {
            return (VoipConfSessionInfo) $ipChange.ipc$dispatch("72859", new Object[]{this, Integer.valueOf(pos)});
        }
        // Position 0 is the root and position n is list index n-1; for example, pos 3 gives index
        // 2. Negative values and positions beyond the list size return null.
        if (pos == 0) {
            return this;
        }
        int realPos = pos - 1;
        if (realPos < 0 || realPos >= this.memberSessionList.size()) {
            return null;
        }
        return this.memberSessionList.get(realPos);
    }

    public String getStateStr() {
        if (AndroidInstantRuntime.support($ipChange, "72861")) {
            return (String) $ipChange.ipc$dispatch("72861", new Object[]{this});
        }
        return TeleVideoMemberObject.getStringByState(this.userState);
    }

    public long getUserId() {
        if (AndroidInstantRuntime.support($ipChange, "72862")) {
            return ((Long) $ipChange.ipc$dispatch("72862", new Object[]{this})).longValue();
        }
        ConfUserObject confUserObject = this.confUser;
        if (confUserObject != null) {
            return confUserObject.uid;
        }
        return 0;
    }

    public String getUserMediaId() {
        if (AndroidInstantRuntime.support($ipChange, "72866")) {
            return (String) $ipChange.ipc$dispatch("72866", new Object[]{this});
        }
        ConfUserObject confUserObject = this.confUser;
        return confUserObject != null ? confUserObject.getShowMediaId() : "";
    }

    public TeleVideoMemberObject.State getUserState() {
        if (AndroidInstantRuntime.support($ipChange, "72867")) {
            return (TeleVideoMemberObject.State) $ipChange.ipc$dispatch("72867", new Object[]{this});
        }
        return this.userState;
    }

    public void initSelf() {
        if (AndroidInstantRuntime.support($ipChange, "72869")) {
            $ipChange.ipc$dispatch("72869", new Object[]{this});
            return;
        }
        // Marks itself as running without touching applyAnim, and builds its conf user from the
        // current user's profile.
        this.mIsSelf = true;
        this.userState = TeleVideoMemberObject.State.USER_STATE_RUNNING;
        this.confUser = ConfUserObject.from(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
    }

    public boolean isRunning() {
        if (AndroidInstantRuntime.support($ipChange, "72871")) {
            return ((Boolean) $ipChange.ipc$dispatch("72871", new Object[]{this})).booleanValue();
        }
        TeleVideoMemberObject.State state = this.userState;
        // Audio-only running counts as running as well.
        return state == TeleVideoMemberObject.State.USER_STATE_RUNNING || state == TeleVideoMemberObject.State.USER_STATE_RUNNING_AUDIO;
    }

    public void muteAllMembers(boolean isMute) {
        if (AndroidInstantRuntime.support($ipChange, "72874")) {
            $ipChange.ipc$dispatch("72874", new Object[]{this, Boolean.valueOf(isMute)});
            return;
        }
        // Only member records are changed; the root and any member marked as host keep their mic
        // state.
        for (VoipConfSessionInfo member : this.memberSessionList) {
            if (member != null && !member.mIsHost) {
                member.mIsMicOpen = !isMute;
            }
        }
    }

    public void removeMember(VoipConfSessionInfo member) {
        if (AndroidInstantRuntime.support($ipChange, "72878")) {
            $ipChange.ipc$dispatch("72878", new Object[]{this, member});
        } else if (member != null) {
            // Positions are renumbered after the removal so that getSessionInfoByPos stays without
            // gaps.
            this.memberSessionList.remove(member);
            refreshPositions();
        }
    }

    public void resetApplyAnim() {
        if (AndroidInstantRuntime.support($ipChange, "72883")) {
            $ipChange.ipc$dispatch("72883", new Object[]{this});
        } else {
            this.applyAnim = false;
        }
    }

    public void resetStatus() {
        if (AndroidInstantRuntime.support($ipChange, "72885")) {
            $ipChange.ipc$dispatch("72885", new Object[]{this});
        } else {
            this.mIsMicOpen = true;
        }
    }

    public void setConfUser(ConfUserObject confUser) {
        if (AndroidInstantRuntime.support($ipChange, "72887")) {
            $ipChange.ipc$dispatch("72887", new Object[]{this, confUser});
            return;
        }
        if (confUser != null) {
            ConfUserObject confUserObject = this.confUser;
            // When the incoming conf user has the same uid as the stored one, the stored
            // userIdentity is carried onto it before it replaces the old object. A null argument
            // is ignored.
            if (!(confUserObject == null || confUserObject.userIdentity == null || this.confUser.userIdentity.uid != confUser.uid)) {
                confUser.userIdentity = this.confUser.userIdentity;
            }
            this.confUser = confUser;
        }
    }

    public void setHostInfo(long hostId) {
        if (AndroidInstantRuntime.support($ipChange, "72890")) {
            $ipChange.ipc$dispatch("72890", new Object[]{this, Long.valueOf(hostId)});
        } else if (hostId != 0) {
            Iterator<VoipConfSessionInfo> it = this.memberSessionList.iterator();
            while (true) {
                if (it.hasNext()) {
                    VoipConfSessionInfo info = it.next();
                    if (info != null && info.getUserId() == hostId) {
                        info.mIsHost = true;
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    public void setUserState(TeleVideoMemberObject.State userState) {
        if (AndroidInstantRuntime.support($ipChange, "72893")) {
            $ipChange.ipc$dispatch("72893", new Object[]{this, userState});
            return;
        }
        // isRunning must be read before the assignment. For example, RUNNING to LEAVED goes from
        // true to false and sets applyAnim; RUNNING to RUNNING_AUDIO stays true and clears it.
        // This also means a pending flag is wiped by any later change that stays in the same
        // group.
        boolean wasRunning = isRunning();
        this.userState = userState;
        this.applyAnim = wasRunning != isRunning();
    }

    public boolean shouldApplyAnim() {
        if (AndroidInstantRuntime.support($ipChange, "72896")) {
            return ((Boolean) $ipChange.ipc$dispatch("72896", new Object[]{this})).booleanValue();
        }
        return this.applyAnim;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "72899")) {
            return (String) $ipChange.ipc$dispatch("72899", new Object[]{this});
        }
        // The output leaves out confUser and the member list, and shows only flags, position and
        // state.
        StringBuilder sb = new StringBuilder();
        sb.append("VoipConfSessionInfo{");
        sb.append("mIsMicOpen=");
        sb.append(this.mIsMicOpen);
        sb.append(", mIsSelf=");
        sb.append(this.mIsSelf);
        sb.append(", mIsHost=");
        sb.append(this.mIsHost);
        sb.append(", mShouldApplyAnim=");
        sb.append(this.applyAnim);
        sb.append(", mPos=");
        sb.append(this.mPos);
        sb.append(", mUserState=");
        sb.append(this.userState);
        sb.append('}');
        return sb.toString();
    }
}
