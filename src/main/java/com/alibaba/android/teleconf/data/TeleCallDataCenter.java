package com.alibaba.android.teleconf.data;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.teleconf.utils.LogUtil;

import java.lang.ref.WeakReference;

import unnamed.ConfStateListener;

public class TeleCallDataCenter {
    private volatile static TeleCallDataCenter instance;

    private volatile int status;
    private Long calleeId;
    private String calleeName;
    private Long callerId;

    private WeakReference<Activity> activityRef;

    /**
     * Set by whoever places the call for the user; the waiting page opens only then, and its
     * fragment takes the flag (so a recreated page places no call twice).
     */
    public volatile boolean isFromUser;
    /** The waiting page while it is open. */
    public volatile ConfStateListener confStateListener;
    /** The phone call's uuid, once the server has accepted it. */
    public volatile String callerUuid;

    public TeleCallDataCenter() {
        reset();
    }

    /**
     * A call has participants only with a positive caller id and either a positive callee id or a
     * non-empty callee name.
     */
    private boolean hasParticipants() {
        if (callerId == null || callerId <= 0) {
            return false;
        }
        if (calleeId == null || calleeId <= 0) {
            if (TextUtils.isEmpty(calleeName)) {
                return false;
            }
        }
        return true;
    }

    public static TeleCallDataCenter getInstance() {
        if (instance == null) {
            synchronized (TeleCallDataCenter.class) {
                if (instance == null) {
                    instance = new TeleCallDataCenter();
                }
            }
        }
        return instance;
    }

    public long getCalleeId() {
        return calleeId != null ? calleeId : -1;
    }

    public long getCallerId() {
        return callerId != null ? callerId : -1;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCallRunning() {
        return (status == TeleConfConsts.STATUS_ONGOING && hasParticipants());
    }

    /**
     * Clears the participants, marks the call terminated and finishes the registered activity if
     * it is still alive, so reset also tears down the call screen.
     */
    public void reset() {
        callerId = -1L;
        calleeId = -1L;
        calleeName = null;
        status = TeleConfConsts.STATUS_TERMINATED;
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
            activityRef = null;
        }
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Null is ignored rather than clearing the id; reset is the way to clear it.
     */
    public void setCalleeId(Long calleeId) {
        if (calleeId == null) {
            return;
        }
        this.calleeId = calleeId;
    }

    /** The callee's name or number, where there is no callee id. */
    public void setCalleeName(String calleeName) {
        this.calleeName = calleeName;
    }

    public void setCallerId(Long callerId) {
        if (callerId == null) {
            return;
        }
        this.callerId = callerId;
    }

    /**
     * Repeated identical statuses are dropped, so only real transitions are logged.
     */
    public void setStatus(int status) {
        if (this.status == status) {
            return;
        }

        LogUtil.logI("TeleCallDataCenter", "setStatus status : " + status);
        this.status = status;
    }
}
