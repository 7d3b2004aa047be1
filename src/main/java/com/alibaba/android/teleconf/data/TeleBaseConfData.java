/*
 * Holds the state of one conference behind logging getters and setters: ids, theme, caller
 * details, callees, duration, type, begin time and status. The constructor runs reset, which sets
 * the ids and begin time to -1 and the status to STATUS_TERMINATED, and leaves both callee lists
 * empty but non-null. isConfOnGoing combines the synchronized status with isValid, which needs
 * positive conference and caller ids. Moving the status to STATUS_TERMINATED through setStatus
 * also clears the callee user list, the mute flag and the conversation id, and by default notifies
 * TeleConfNotificationListeners.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TeleBaseConfData {
    protected Long mConfId;  //会议ID
    protected String mConfTheme;    // 会议主题
    protected Long mConfHost;    //主持人id
    protected Long mCallerId;
    protected Long mCalleeId;
    protected List<Long> mCalleeIds;  //会议被邀请者id

    /**
     * Null until setConfDuration is called; getConfDuration reports 0 in that case.
     */
    protected Long mConfDuration;
    protected String mSMSContent;       // 会议SMS内容
    protected boolean mConfAllMute;     // 会议全员静音
    protected String mCallerNick;   //会议的邀请者昵称
    protected String mCallerMediaId;

    /**
     * Volatile, and also read and written under the synchronized getStatus and setStatus.
     */
    protected volatile int mStatus;
    protected int mConfType;
    protected long mBeginTime;
    protected String mConversationId;
    protected List<UserIdentityObject> mCalleeUserList;

    public TeleBaseConfData(){
        // reset overwrites these with -1, except mConfHost, which reset does not touch and which
        // therefore stays 0.
        mConfId=0L;
        mConfHost=0L;
        mCallerId=0L;
        mCalleeId=0L;
        reset();
    }

    public void clearCalleeUserList() {
        if (mCalleeUserList != null) {
            mCalleeUserList.clear();
        }
    }

    public List<UserIdentityObject> getCalleeUserList() {
        if (mCalleeUserList != null) {
            RimetLog.d("TeleBaseConfData", "getCalleeUserList, size " + mCalleeUserList.size());
        }
        // Returns the internal list itself, so a caller's changes affect this object, and a switch
        // to TERMINATED empties the list the caller holds.
        return mCalleeUserList;
    }

    public long getConfBeginTime() {
        RimetLog.d("TeleBaseConfData", "get, mBeginTime " + mBeginTime);
        return mBeginTime;
    }

    public long getConfCallerId() {
        RimetLog.d("TeleBaseConfData", "get, mCallerId " + mCallerId);
        // Gives -1 for null. Because reset also stores -1, callers see -1 whenever no conference
        // is set up.
        return (mCallerId != null ? mCallerId : -1);
    }

    public String getConfCallerMediaId() {
        RimetLog.v("TeleBaseConfData", "get mCallerMediaId " + mCallerMediaId);
        return mCallerMediaId;
    }

    public String getConfCallerNick() {
        RimetLog.d("TeleBaseConfData", "get, mCallerNick " + mCallerNick);
        return mCallerNick;
    }

    public long getConfDuration() {
        RimetLog.v("TeleBaseConfData", "get mConfDuration " + mConfDuration);
        return mConfDuration != null ? mConfDuration : 0;
    }

    public long getConfHostId() {
        RimetLog.d("TeleBaseConfData", "get mConfHost " + mConfHost);
        return (mConfHost != null ? mConfHost : -1);
    }

    public long getConfId() {
        // The int -1 is widened to long for the ternary, so a null id and a reset id both read as
        // -1.
        Long confId = mConfId != null ? mConfId : -1;
        RimetLog.d("TeleBaseConfData", "get, getConfId " + confId);
        return confId;
    }
    public String getConfTheme() {
        return mConfTheme;
    }

    public int getConfType() {
        RimetLog.v("TeleBaseConfData", "get, mConfType " + mConfType);
        return mConfType;
    }

    public synchronized int getStatus() {
        LogUtil.logD("TeleBaseConfData", "get, mStatus " + mStatus);
        return mStatus;
    }
    public boolean isConfOnGoing(){
        // Both checks are needed: the status can be ONGOING while the ids are still -1 after a
        // reset.
        if(getStatus()== TeleConfConsts.STATUS_ONGOING && isValid()){
            LogUtil.logD("TeleBaseConfData", "isConfOnGoing, true");
            return true;
        }
        return false;
    }
    public boolean isValid(){
        LogUtil.logD("TeleBaseConfData", "isValid, confId " + mConfId + ", mCallerId " + mCallerId);
        // Example: after reset, confId -1 gives false; confId 5 with callerId 7 gives true.
        return mConfId != null && mConfId > 0 && mCallerId != null && mCallerId > 0;
    }

    /**
     * Host id, theme, caller media id and duration are not reset here and keep their previous
     * values.
     */
    protected void reset() {
        RimetLog.d("TeleBaseConfData", "reset data");
        mConfId = -1L;
        mCallerId = -1L;
        mCalleeId = -1L;
        mConversationId = null;
        mCallerNick = null;
        mConfType = 0;
        mConfAllMute = false;
        // Assigned directly rather than through setStatus, so no terminated notification is sent
        // from reset.
        mStatus = TeleConfConsts.STATUS_TERMINATED;
        mBeginTime = -1;
        // Existing lists are cleared instead of replaced, so references handed out earlier also
        // see them empty.
        if (mCalleeIds == null) {
            mCalleeIds = new ArrayList<>();
        } else {
            mCalleeIds.clear();
        }

        if (mCalleeUserList == null) {
            mCalleeUserList = new ArrayList<>();
        } else {
            mCalleeUserList.clear();
        }
    }

    public void setBeginTime(long pBeginTime) {
        RimetLog.d("TeleBaseConfData", "setBeginTime " + pBeginTime);
        this.mBeginTime = pBeginTime;
    }

    public void setConfCalleeId(Long pCalleeId) {
        RimetLog.d("TeleBaseConfData", "setConfCalleeId " + pCalleeId);
        mCalleeId = pCalleeId;
    }

    public void setConfCalleeIds(List<Long> pCalleeIds) {
        // Null or empty input leaves the previous callee ids unchanged rather than clearing them.
        if (pCalleeIds == null || pCalleeIds.size() == 0) {
            RimetLog.d("TeleBaseConfData", "setConfCalleeIds, list is null or list.size is 0");
            return;
        }
        RimetLog.d("TeleBaseConfData", "setConfCalleeIds, lists size " + pCalleeIds.size());
        // Elements are copied into this object's own list, so later changes to the caller's list
        // have no effect here.
        mCalleeIds.clear();
        mCalleeIds.addAll(pCalleeIds);
    }

    public void setConfCallerId(long pCallerId) {
        RimetLog.d("TeleBaseConfData", "setConfCallerId " + pCallerId);
        mCallerId = pCallerId;
    }

    public void setConfCallerMediaId(String avatarMediaId) {
        RimetLog.d("TeleBaseConfData", "setConfCallerMediaId " + avatarMediaId);
        mCallerMediaId = avatarMediaId;
    }


    public void setConfCallerNick(String pCallerNick) {
        RimetLog.d("TeleBaseConfData", "setConfCallerNick " + pCallerNick);
        mCallerNick = pCallerNick;
    }

    public void setConfDuration(long pDuration) {
        RimetLog.d("TeleBaseConfData", "setConfDuration " + pDuration);
        mConfDuration = pDuration;
    }

    public void setConfHostId(long pHostId) {
        RimetLog.v("TeleBaseConfData", "setConfHostId " + pHostId);
        mConfHost = pHostId;
    }

    public void setConfId(long pConfId) {
        LogUtil.logD("TeleBaseConfData", "setConfId " + pConfId);
        mConfId = pConfId;
    }

    public void setConfTheme(String pConfTheme) {
        this.mConfTheme = pConfTheme;
    }

    public void setConfType(int pConfType) {
        RimetLog.d("TeleBaseConfData", "initConf " + pConfType);
        mConfType = pConfType;
    }

    public synchronized void setStatus(int pStatus) {
        // Delegates with notify set to true, so this form always informs the listeners on
        // termination.
        setStatus(pStatus, true);
    }

    public synchronized void setStatus(int pStatus, boolean notify) {
        // An unchanged status returns early, so a repeated TERMINATED neither clears the lists
        // again nor sends a second notification.
        if (mStatus == pStatus) {
            return;
        }
        LogUtil.logD("TeleBaseConfData", "setStatus " + pStatus);

        mStatus = pStatus;

        if (mStatus == TeleConfConsts.STATUS_TERMINATED) {
            TraceUtils.trace("tele_conf", "TeleBaseConfData", "setStatus TERMINATED, conf " + mConfId);
            clearCalleeUserList();

            // Passing false lets a caller terminate the data without triggering
            // switchConfToTerminated.
            if (notify) {
                TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).switchConfToTerminated();
            }
            mConfAllMute = false;
            mConversationId = null;
        }
    }
}
