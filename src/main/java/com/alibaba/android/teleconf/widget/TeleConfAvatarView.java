/*
 * Holds one conference member's call state for an avatar: a main status, a detailed ext status
 * code, an optional display name, and mute and speaking flags. Getters and setters are
 * synchronized on the instance. setStatus records the new main status and reports the old and new
 * values to the registered listener only when they differ. Two static helpers work alongside it:
 * getAnimType picks an animation direction for a main-status change, and getExtStatusByCause turns
 * a textual call-end cause into an ext status code.
 */
package com.alibaba.android.teleconf.widget;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 会议成员头像的状态信息
 */
public class TeleConfAvatarView {

    /**
     * These are the main status codes stored by setStatus; UNKNOWN is the value before any status
     * is set.
     */
    public final static int AVATAR_STATUS_UNKNOWN = -1;
    public final static int AVATAR_STATUS_DISCONNECTED = 0;
    public final static int AVATAR_STATUS_CALLING = 1;
    public final static int AVATAR_STATUS_CONNECTED = 2;
    public final static int AVATAR_STATUS_READY = 3;
    public final static int AVATAR_STATUS_ADD = 16;

    /**
     * 详细状态描述
     */
    public final static int AVATAR_EXT_STATUS_CALLING = 100;
    /**
     * getExtStatusByCause maps causes only to codes 101 through 109; 100 comes out of it only when
     * passed in as the fallback.
     */
    public final static int AVATAR_EXT_STATUS_HANGUP = 101;
    public final static int AVATAR_EXT_STATUS_NOANSWER = 102;
    public final static int AVATAR_EXT_STATUS_NOCONNECT = 103;
    public final static int AVATAR_EXT_STATUS_POWEROFF = 104;
    public final static int AVATAR_EXT_STATUS_DEVICEOFF = 105;
    public final static int AVATAR_EXT_STATUS_REJECT = 106;
    public final static int AVATAR_EXT_STATUS_INCONF = 107;
    public final static int AVATAR_EXT_STATUS_NOACTIVE = 108;
    public final static int AVATAR_EXT_STATUS_PREVENTED = 109;

    /**
     * 状态变迁时，是否需要动画
     */
    public final static int SHOW_NO_ANIM = 0;
    /**
     * These are the return values of getAnimType.
     */
    public final static int SHOW_ANIM_FORWARD = 1;
    public final static int SHOW_ANIM_BACKWARD = 2;

    // 监听状态改变
    public interface OnStatusChangedListener {
        void onStatusChanged(int oldStatus, int newStatus);
    }
    /**
     * A single listener slot: a later setOnStatusChangedListener replaces the earlier listener,
     * and null stops notifications.
     */
    private OnStatusChangedListener listener = null;

    public UserIdentityObject user = null;
    /**
     * Despite its name, this field holds the current main status that setStatus compares against;
     * it starts as UNKNOWN, while the ext status starts as HANGUP.
     */
    private volatile int newStatus = AVATAR_STATUS_UNKNOWN;
    private volatile int extStatus = AVATAR_EXT_STATUS_HANGUP;
    private volatile String extDisplayName = null;
    private volatile boolean mute = false;
    private volatile boolean speeking = false;

    /**
     * Only two kinds of transition animate: leaving CONNECTED for CALLING or DISCONNECTED gives
     * FORWARD, and DISCONNECTED to CONNECTED gives BACKWARD. For example, (CONNECTED, CALLING)
     * returns 1, while (CALLING, CONNECTED) returns 0 because CALLING falls to the outer default.
     */
    public static int getAnimType(int oldStatus, int newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "65957")) {
            return (int) $ipChange.ipc$dispatch("65957", new Object[]{oldStatus, newStatus});
        }
        switch (oldStatus) {
            case AVATAR_STATUS_CONNECTED:
                switch (newStatus) {
                    case AVATAR_STATUS_CALLING:
                    case AVATAR_STATUS_DISCONNECTED:
                        return SHOW_ANIM_FORWARD;
                    default:
                        return SHOW_NO_ANIM;
                }
            case AVATAR_STATUS_DISCONNECTED:
                switch (newStatus) {
                    case AVATAR_STATUS_CONNECTED:
                        return SHOW_ANIM_BACKWARD;
                    default:
                        return SHOW_NO_ANIM;
                }
            default:
                return SHOW_NO_ANIM;
        }
    }

    /**
     * A null or empty cause returns status unchanged, and so does any unrecognized cause. Matching
     * is exact and case-sensitive: ("REFUSE", 100) returns 106, but ("refuse", 100) returns 100.
     */
    public static int getExtStatusByCause(String cause, int status) {
        if (AndroidInstantRuntime.support($ipChange, "65971")) {
            return (int) $ipChange.ipc$dispatch("65971", new Object[]{cause, status});
        }
        if (TextUtils.isEmpty(cause)) {
            return status;
        }

        if ("NO_ANSWER".equals(cause)) {
            status = AVATAR_EXT_STATUS_NOANSWER;
        } else if ("UNABLE_CONNECT".equals(cause)) {
            status = AVATAR_EXT_STATUS_NOCONNECT;
        } else if ("SHUTDOWN".equals(cause)) {
            status = AVATAR_EXT_STATUS_POWEROFF;
        } else if ("REFUSE".equals(cause)) {
            status = AVATAR_EXT_STATUS_REJECT;
        } else if ("NORMAL_CLEARING".equals(cause)) {
            status = AVATAR_EXT_STATUS_HANGUP;
        } else if ("OUT_OF_SERVICE".equals(cause)) {
            status = AVATAR_EXT_STATUS_DEVICEOFF;
        } else if ("CALLING".equals(cause) || "callee-is-calling".equals(cause)) {
            status = AVATAR_EXT_STATUS_INCONF;
        } else if ("NOT_ACTIVE".equals(cause)) {
            status = AVATAR_EXT_STATUS_NOACTIVE;
        } else if ("PREVENTED".equals(cause)) {
            status = AVATAR_EXT_STATUS_PREVENTED;
        }

        return status;
    }

    /**
     * Because the getters are synchronized with the setters, a reader waits for any running
     * setStatus to finish, including its listener callback.
     */
    public synchronized String getExtDisplayName() {
        if (AndroidInstantRuntime.support($ipChange, "65964")) {
            return (String) $ipChange.ipc$dispatch("65964", new Object[]{this});
        }
        return extDisplayName;
    }

    public synchronized int getExtStatus() {
        if (AndroidInstantRuntime.support($ipChange, "65967")) {
            return (Integer) $ipChange.ipc$dispatch("65967", new Object[]{this});
        }
        return extStatus;
    }

    public synchronized int getNewStatus() {
        if (AndroidInstantRuntime.support($ipChange, "65975")) {
            return (Integer) $ipChange.ipc$dispatch("65975", new Object[]{this});
        }
        return newStatus;
    }

    public synchronized boolean isMute() {
        if (AndroidInstantRuntime.support($ipChange, "65977")) {
            return (Boolean) $ipChange.ipc$dispatch("65977", new Object[]{this});
        }
        return mute;
    }

    public synchronized boolean isSpeeking() {
        if (AndroidInstantRuntime.support($ipChange, "65979")) {
            return (Boolean) $ipChange.ipc$dispatch("65979", new Object[]{this});
        }
        return speeking;
    }

    public synchronized void setExtDisplayName(String newExtDisplayName) {
        if (AndroidInstantRuntime.support($ipChange, "65982")) {
            $ipChange.ipc$dispatch("65982", new Object[]{this, newExtDisplayName});
            return;
        }
        extDisplayName = newExtDisplayName;
    }

    public synchronized void setExtStatus(int newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "65983")) {
            $ipChange.ipc$dispatch("65983", new Object[]{this, newStatus});
            return;
        }
        extStatus = newStatus;
    }

    public synchronized void setMute(boolean newMuteStatus) {
        if (AndroidInstantRuntime.support($ipChange, "65986")) {
            $ipChange.ipc$dispatch("65986", new Object[]{this, newMuteStatus});
            return;
        }
        mute = newMuteStatus;
    }

    /**
     * The listener takes effect for the next setStatus call that changes the value.
     */
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "65988")) {
            $ipChange.ipc$dispatch("65988", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public synchronized void setSpeeking(boolean newSpeeking) {
        if (AndroidInstantRuntime.support($ipChange, "65991")) {
            $ipChange.ipc$dispatch("65991", new Object[]{this, newSpeeking});
            return;
        }
        speeking = newSpeeking;
    }

    public synchronized void setStatus(int newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "65994")) {
            $ipChange.ipc$dispatch("65994", new Object[]{this, newStatus});
            return;
        }
        // The previous value is read before it is overwritten so that the listener can receive
        // both values.
        int oldStatus = this.newStatus;
        this.newStatus = newStatus;
        // Setting the same status again does not notify: calling setStatus(2) twice in a row
        // produces one callback at most.
        if (oldStatus != this.newStatus) {
            OnStatusChangedListener listener = this.listener;
            if (listener != null) {
                // The callback runs on the caller's thread while this object's monitor is held.
                // Synchronized calls on this instance from other threads wait until it returns.
                listener.onStatusChanged(oldStatus, this.newStatus);
            }
        }
    }

    private static transient IpChange $ipChange;
}
