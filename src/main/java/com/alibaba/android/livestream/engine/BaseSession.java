/*
 * Holds the state of one live-stream session tied to a conversation id: channel id, title,
 * creator, view count, start time, live and wheat status, watcher uids, even-wheat users and a
 * comment list. The constructor runs reset() before it stores the conversation id and current uid,
 * so a new session starts from the same defaults as a reset one. Channel data arrives through
 * setLiveChannelInfo, which copies the scalar fields and then passes the nested play info and
 * create result through their setters in applyChannelInfo. Those setters also keep the stored
 * LiveChannelInfoObject pointing at the same objects. Queries such as isValid, isLiveRunning and
 * isOnWheat read only these fields and the current uid from UserEngine.
 */
package com.alibaba.android.livestream.engine;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.object.EvenWheatUserObject;
import com.alibaba.android.livebase.data.object.LiveChannelCreateResultObject;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LivePlayInfoObject;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.ui.LiveStreamHelper;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSession {

    /**
     * Static hook checked at the top of every method; when AndroidInstantRuntime.support reports a
     * replacement for that method's key, the call goes to ipc$dispatch and the body below is
     * skipped.
     */
    private transient static IpChange $ipChange;
    /**
     * Selects how isOnWheat reads the even-wheat list; only ROLE_ANCHOR and ROLE_WATCHER are
     * handled, and any other value makes isOnWheat return false.
     */
    public int                        mRole        = ROLE_ANCHOR;
    /**
     * reset() sets this to -1 and the constructor then fills it from UserEngine; isOnWheat does
     * not read it but asks UserEngine again.
     */
    public long                       userId;

    /**
     * May be replaced by the list carried in a LiveChannelInfoObject, so it can be null;
     * getWheatUid reads only its first entry.
     */
    protected List<EvenWheatUserObject> mEvenWheatUsers;
    protected int                       mPv;
    protected LiveChannelInfoObject     mLiveChannelInfoObject;
    protected LiveChannelCreateResultObject mLiveCreateResultObject;
    protected LivePlayInfoObject        mLivePlayInfoObject;
    private String                      conversationId;
    protected String                    mChannelId;
    protected String                    mLiveTitle;
    protected String                    mCreatorNick;
    protected long                      mCreator;
    /**
     * reset() restores this default and setLiveChannelInfo overwrites it from info.codeLevel;
     * within this class only toString reads it.
     */
    protected int                       mCodeLevel   = 1003;
    protected long                      mStartTime;
    /**
     * Volatile, and its getter and setter are also synchronized on this session.
     */
    protected volatile int              mWheatStatus;
    protected int                       hostAudioStatus;
    protected String                    mConversationName;
    protected volatile int              mLiveStatus;
    protected List<Long>                mLatestWatchUids;
    /**
     * Final, so reset() clears it in place; loaded history goes to the front and pushed comments
     * go to the end.
     */
    public final List<LiveCommentContentModel> mLiveCommentContentModels = new ArrayList<>();
    public static final int ROLE_ANCHOR  = 0;
    public static final int ROLE_WATCHER = 1;

    /**
     * reset() must run first, because it nulls conversationId and sets userId to -1; in the other
     * order the session would lose both values and isValid would fail.
     */
    public BaseSession(String conversationId) {
        reset();
        this.conversationId = conversationId;
        userId = UserEngine.getInstance().getCurrentUid();
    }

    /**
     * Inserts the whole batch at index 0 without a duplicate check; for example [c, d] plus a load
     * of [a, b] gives [a, b, c, d]. A null batch is ignored.
     */
    public void addCommentFromLoad(List<LiveCommentContentModel> models) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3883")) {
            change.ipc$dispatch("3883", new Object[] { this, models });
            return;
        }
        if (models != null) {
            mLiveCommentContentModels.addAll(0, models);
        }
    }

    /**
     * Appends at the end unless LiveStreamHelper reports the model as a duplicate of an entry
     * already in the list; a null model is ignored.
     */
    public void addCommentFromPush(LiveCommentContentModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3939")) {
            change.ipc$dispatch("3939", new Object[] { this, model });
            return;
        }
        if (model != null) {
            if (LiveStreamHelper.isDuplicateLiveComment(mLiveCommentContentModels, model)) {
                return;
            }
            mLiveCommentContentModels.add(model);
        }
    }

    /**
     * Stores info as the current channel info and merges its nested play info and create result
     * with those held from earlier calls.
     */
    private void applyChannelInfo(LiveChannelInfoObject info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6226")) {
            change.ipc$dispatch("6226", new Object[] { this, info });
            return;
        }

        if (info == null) {
            return;
        }

        mLiveChannelInfoObject = info;

        // Both setters ignore null, so a missing nested object keeps the one held before; because
        // mLiveChannelInfoObject is already info, their write-back lands on info itself.
        setLivePlayInfoObject(mLiveChannelInfoObject.livePlayInfoObject);
        // This also replaces mChannelId with the create result's channelId, so that id wins over
        // the info.channelId copied by setLiveChannelInfo.
        setChannelResultObject(mLiveChannelInfoObject.liveChannelCreateResultObject);

        // Back-fills from the earlier object; for example, if play info P was set before and the
        // new info has none, info.livePlayInfoObject becomes P.
        if (mLiveChannelInfoObject.livePlayInfoObject == null && mLivePlayInfoObject != null) {
            mLiveChannelInfoObject.livePlayInfoObject = mLivePlayInfoObject;
        }

        if (mLiveChannelInfoObject.liveChannelCreateResultObject == null
            && mLiveCreateResultObject != null) {
            mLiveChannelInfoObject.liveChannelCreateResultObject = mLiveCreateResultObject;
        }

    }


    public String getChannelId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3991")) {
            return (String) change.ipc$dispatch("3991", new Object[] { this });
        }
        return mChannelId;
    }

    public LiveChannelCreateResultObject getChannelResultObject() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4130")) {
            return (LiveChannelCreateResultObject) change.ipc$dispatch("4130",
                new Object[] { this });
        }
        return mLiveCreateResultObject;
    }

    public String getConversationId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4196")) {
            return (String) change.ipc$dispatch("4196", new Object[] { this });
        }
        LogUtils.logD("BaseSession", "get, mConversationId " + conversationId);
        return conversationId;
    }

    public long getCreator() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4247")) {
            return (Long) change.ipc$dispatch("4247", new Object[] { this });
        }
        return mCreator;
    }

    public String getCreatorNick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4302")) {
            return (String) change.ipc$dispatch("4302", new Object[] { this });
        }
        return mCreatorNick;
    }

    public int getEvenWheatUnReadCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4359")) {
            return (Integer) change.ipc$dispatch("4359", new Object[] { this });
        }
        // Returns 0 until channel info has been applied.
        return mLiveChannelInfoObject != null ? mLiveChannelInfoObject.evenWheatUnReadCount
            : 0;
    }

    public List<Long> getLatestWatchUids() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4409")) {
            return (List<Long>) change.ipc$dispatch("4409", new Object[] { this });
        }
        // An empty list is returned as null, so callers must check for null rather than for empty.
        return CollectionUtil.isEmpty(mLatestWatchUids) ? null : mLatestWatchUids;
    }

    public long getLiveBeginTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4434")) {
            return (Long) change.ipc$dispatch("4434", new Object[] { this });
        }
        LogUtils.logD("BaseSession", "get, mBeginTime " + mStartTime);
        return mStartTime;
    }

    public LiveChannelInfoObject getLiveChannelInfoObject() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4444")) {
            return (LiveChannelInfoObject) change.ipc$dispatch("4444", new Object[] { this });
        }
        return mLiveChannelInfoObject;
    }

    public LivePlayInfoObject getLivePlayInfoObject() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4502")) {
            return (LivePlayInfoObject) change.ipc$dispatch("4502", new Object[] { this });
        }
        return mLivePlayInfoObject;
    }

    public synchronized int getLiveStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4506")) {
            return (Integer) change.ipc$dispatch("4506", new Object[] { this });
        }
        LogUtils.logD("BaseSession", "get, mStatus " + mLiveStatus);
        return mLiveStatus;
    }

    public String getLiveTitle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4624")) {
            return (String) change.ipc$dispatch("4624", new Object[] { this });
        }
        return mLiveTitle;
    }

    public int getPv() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4690")) {
            return (Integer) change.ipc$dispatch("4690", new Object[] { this });
        }
        return mPv;
    }

    public synchronized int getWheatStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4777")) {
            return (Integer) change.ipc$dispatch("4777", new Object[] { this });
        }
        LogUtils.logD("BaseSession", "get, mStatus " + mLiveStatus);
        return mWheatStatus;
    }

    public long getWheatUid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4802")) {
            return (Long) change.ipc$dispatch("4802", new Object[] { this });
        }
        // isOnWheat returning true guarantees a non-empty list, so get(0) cannot go out of range;
        // -1 means no even-wheat user is found.
        return isOnWheat() ? mEvenWheatUsers.get(0).uid : -1L;
    }

    public boolean isLivePlaying() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4935")) {
            return (Boolean) change.ipc$dispatch("4935", new Object[] { this });
        }
        // Checks only that both ids are set; the live status is not consulted.
        if (isValid()) {
            LogUtils.logD("BaseSession", "isLivePlaying, " + true);
            return true;
        }
        return false;
    }

    public boolean isLivePreview() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5010")) {
            return (Boolean) change.ipc$dispatch("5010", new Object[] { this });
        }
        // A live status of 0, the value reset() sets, is what this method reports as preview.
        if (getLiveStatus() == 0) {
            LogUtils.logD("BaseSession", "isLivePreview, " + true);
            return true;
        }
        return false;
    }

    public boolean isLiveRunning() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5122")) {
            return (Boolean) change.ipc$dispatch("5122", new Object[] { this });
        }
        // Needs status 1 and also both ids set, so a session whose channel id was never set is not
        // reported as running.
        if (getLiveStatus() == 1 && isValid()) {
            LogUtils.logD("BaseSession", "isLiveRunning, " + true);
            return true;
        }
        return false;
    }

    public boolean isOnWheat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5239")) {
            return (Boolean) change.ipc$dispatch("5239", new Object[] { this });
        }
        boolean result = false;
        // Null and empty lists both mean off wheat, whatever the role.
        if (mEvenWheatUsers == null || mEvenWheatUsers.size() == 0) {
            return false;
        } else {
            switch (mRole) {
                case ROLE_WATCHER: {
                    for (EvenWheatUserObject userObject : mEvenWheatUsers) {
                        // Compares against the uid fetched now from UserEngine rather than the
                        // userId field; a watcher counts only if its uid appears anywhere in the
                        // list.
                        if (userObject.uid == UserEngine.getInstance().getCurrentUid()) {
                            result = true;
                            break;
                        }
                    }
                    break;
                }
                // For an anchor any non-empty list counts, whoever its users are.
                case ROLE_ANCHOR: {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    public boolean isValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5374")) {
            return (Boolean) change.ipc$dispatch("5374", new Object[] { this });
        }
        LogUtils.logD("BaseSession", "isValid, " + "mCid " + conversationId + ", mChannelId " + mChannelId);
        // conversationId comes from the constructor; mChannelId comes from setChannelId,
        // setLiveChannelInfo or a create result.
        return conversationId != null && mChannelId != null;
    }

    protected void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5440")) {
            change.ipc$dispatch("5440", new Object[] { this });
            return;
        }

        // Role, ids, counters and statuses go back to their defaults; -1 marks an unset creator,
        // user and start time.
        mRole = ROLE_ANCHOR;
        userId = -1L;
        conversationId = null;
        mChannelId = null;
        mLiveTitle = null;
        mCreator = -1L;
        mCreatorNick = null;
        mConversationName = null;
        mStartTime = -1L;
        mPv = 0;
        mLiveStatus = 0;
        mWheatStatus = 0;

        mCodeLevel = 1003;

        // Existing lists are cleared in place instead of replaced; a list taken over by reference
        // from a LiveChannelInfoObject is therefore emptied there too.
        if (mLatestWatchUids == null) {
            mLatestWatchUids = new ArrayList<Long>();
        } else {
            mLatestWatchUids.clear();
        }

        if (mEvenWheatUsers == null) {
            mEvenWheatUsers = new ArrayList<EvenWheatUserObject>();
        } else {
            mEvenWheatUsers.clear();
        }

        mLiveCommentContentModels.clear();

        // Dropping these three objects means later calls to the play info and create result
        // setters no longer write into old channel info.
        mLiveChannelInfoObject = null;
        mLiveCreateResultObject = null;
        mLivePlayInfoObject = null;
    }

    public void setBeginTime(long time) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5485")) {
            change.ipc$dispatch("5485", new Object[] { this, time });
            return;
        }
        LogUtils.logD("BaseSession", "setStartTime " + time);
        mStartTime = time;
    }

    public void setChannelId(String channelId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5557")) {
            change.ipc$dispatch("5557", new Object[] { this, channelId });
            return;
        }
        LogUtils.logD("BaseSession", "setConfId " + channelId);
        mChannelId = channelId;
    }

    public void setChannelResultObject(LiveChannelCreateResultObject object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5658")) {
            change.ipc$dispatch("5658", new Object[] { this, object });
            return;
        }
        // Null is ignored, so an existing create result and channel id are kept.
        if (object == null) {
            return;
        }
        // The channel id follows the create result even when its channelId is null, and isValid
        // then returns false.
        mChannelId = object.channelId;
        mLiveCreateResultObject = object;
        // Keeps the stored channel info pointing at the same create result as this session.
        if (mLiveChannelInfoObject != null) {
            mLiveChannelInfoObject.liveChannelCreateResultObject = object;
        }
    }

    public void setCreator(long creator) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5747")) {
            change.ipc$dispatch("5747", new Object[] { this, creator });
            return;
        }
        mCreator = creator;
    }

    public void setCreatorNick(String creatorNick) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5876")) {
            change.ipc$dispatch("5876", new Object[] { this, creatorNick });
            return;
        }
        mCreatorNick = creatorNick;
    }

    public void setLiveChannelInfo(LiveChannelInfoObject info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6210")) {
            change.ipc$dispatch("6210", new Object[] { this, info });
            return;
        }
        // Same as the two-argument form with needAnchorContext true, so even-wheat users and host
        // audio status are also taken from info.
        setLiveChannelInfo(info, true);
    }

    public void setLiveChannelInfo(LiveChannelInfoObject info, boolean needAnchorContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6079")) {
            change.ipc$dispatch("6079", new Object[] { this, info,
                    Boolean.valueOf(needAnchorContext) });
            return;
        }

        if (info == null) {
            LogUtils.logW("BaseSession", "setLiveChannelInfo but object is null!");
            return;
        }

        // Scalar fields are copied first; applyChannelInfo runs last because a create result can
        // replace the mChannelId set here.
        mChannelId = info.channelId;
        mConversationName = info.conversationTitle;
        mCreator = info.creator;
        mCreatorNick = info.creatorNick;
        mPv = info.pv;
        mStartTime = info.startTime;
        mLiveTitle = info.title;
        mLiveStatus = info.status;
        // Taken by reference and may be null; getLatestWatchUids and reset() both accept a null or
        // empty list.
        mLatestWatchUids = info.latestWatchUids;
        mCodeLevel = info.codeLevel;

        // When false, the previous even-wheat users and hostAudioStatus are kept unchanged.
        if (needAnchorContext) {
            if (info.evenWheatUsers != null && !info.evenWheatUsers.isEmpty()) {
                // 返回数据可能是[null]，此处做数据校验
                if (info.evenWheatUsers.get(0) == null) {
                    // Only the first element is checked, so [null, x] is cleared entirely as well.
                    info.evenWheatUsers.clear();
                }
            }
            // May be null here; isOnWheat and updateEvenWheatUids both accept a null list.
            mEvenWheatUsers = info.evenWheatUsers;
            // 0 is passed to the converter as the fallback value.
            hostAudioStatus = ConvertVoUtil.convertInteger(info.hostAudioStatus, 0);
        }

        applyChannelInfo(info);

    }

    public void setLivePlayInfoObject(LivePlayInfoObject object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6313")) {
            change.ipc$dispatch("6313", new Object[] { this, object });
            return;
        }
        // Null is ignored, so earlier play info survives an update that carries none.
        if (object == null) {
            return;
        }
        mLivePlayInfoObject = object;
        if (mLiveChannelInfoObject != null) {
            mLiveChannelInfoObject.livePlayInfoObject = object;
        }
    }

    public void setLiveTitle(String liveTitle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6323")) {
            change.ipc$dispatch("6323", new Object[] { this, liveTitle });
            return;
        }
        mLiveTitle = liveTitle;
    }

    /**
     * Synchronized together with getWheatStatus on this session.
     */
    public synchronized void setWheatStatus(int wheatStatus) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6450")) {
            change.ipc$dispatch("6450", new Object[] { this, wheatStatus });
            return;
        }
        mWheatStatus = wheatStatus;
    }

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6502")) {
            return (String) change.ipc$dispatch("6502", new Object[] { this });
        }
        // getWheatUid is called here, so when the role is watcher the output also depends on
        // UserEngine's current uid.
        return "BaseSession{" + "mRole=" + mRole + ", userId="
            + userId + ", mCid='" + conversationId + '\'' + ", mLiveTitle='" + mLiveTitle + '\''
            + ", mCreator=" + mCreator + ", mCreatorNick='" + mCreatorNick + '\'' + ", mChannelId='"
            + mChannelId + '\'' + ", mCodeLevel=" + mCodeLevel + ", mPv=" + mPv + ", mLatestWatchUids="
            + mLatestWatchUids + ", mEvenWheatUid=" + getWheatUid() + ", mCidName='"
            + mConversationName + '\'' + ", mStartTime=" + mStartTime + ", mLiveStatus="
            + mLiveStatus + ", mWheatStatus=" + mWheatStatus + ", mLiveChannelInfoObject="
            + mLiveChannelInfoObject + ", mLiveCreateResultObject=" + mLiveCreateResultObject
            + ", mLivePlayInfoObject=" + mLivePlayInfoObject + '}';
    }

    /**
     * Only the first uid of the argument is used, and the list keeps at most that one user.
     */
    public void updateEvenWheatUids(List<Long> evenWheatUids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6616")) {
            change.ipc$dispatch("6616", new Object[] { this, evenWheatUids });
            return;
        }

        LogUtils.logE("live_stream", "BaseSession  updateEvenWheatUids -- ");

        // Null or empty input empties the current list in place and keeps the list object.
        if (evenWheatUids == null || evenWheatUids.isEmpty()) {
            if (mEvenWheatUsers != null) {
                mEvenWheatUsers.clear();
            }
            return;
        }

        // A new list is created here rather than reusing one that may be shared with channel info;
        // the user gets this session's channel and conversation ids and audioStatus 0.
        if (mEvenWheatUsers == null || mEvenWheatUsers.isEmpty()) {
            mEvenWheatUsers = new ArrayList<EvenWheatUserObject>();
            EvenWheatUserObject object = new EvenWheatUserObject();
            object.uid = evenWheatUids.get(0);
            object.channelId = getChannelId();
            object.cid = getConversationId();
            object.audioStatus = 0;
            mEvenWheatUsers.add(object);
            return;
        }

        // If the first uid is unchanged, the existing entry and its other fields stay as they are.
        if (ConvertVoUtil.convertLong(mEvenWheatUsers.get(0).uid) == evenWheatUids.get(0)) {
            return;
        } else {
            // Otherwise the list is rebuilt with one user; for example, current [7] and input [9,
            // 7] give [9].
            mEvenWheatUsers.clear();
            EvenWheatUserObject object = new EvenWheatUserObject();
            object.uid = evenWheatUids.get(0);
            object.channelId = getChannelId();
            object.cid = getConversationId();
            object.audioStatus = 0;
            mEvenWheatUsers.add(object);

        }
    }

    public void updateLiveChannelCreateResult(LiveChannelCreateResultObject resultObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6717")) {
            change.ipc$dispatch("6717", new Object[] { this, resultObject });
            return;
        }
        if (resultObject != null) {
            // Also replaces mChannelId and the create result inside the stored channel info.
            setChannelResultObject(resultObject);

        }
    }

    public void updateMemberInfo(LiveChannelInfoObject info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6773")) {
            change.ipc$dispatch("6773", new Object[] { this, info });
            return;
        }
        // info must be non-null; only the watcher uids, taken by reference, and the view count are
        // replaced.
        mLatestWatchUids = info.latestWatchUids;
        mPv = info.pv;
    }

    public void updateStatus(LiveChannelInfoObject info) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6885")) {
            change.ipc$dispatch("6885", new Object[] { this, info });
            return;
        }

        // info must be non-null; only the status is updated, plus the create result and channel id
        // when info carries one.
        mLiveStatus = info.status;
        if (info.liveChannelCreateResultObject != null) {
            setChannelResultObject(info.liveChannelCreateResultObject);
        }

    }

}
