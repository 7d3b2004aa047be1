/*
 * Serializable filter for narrowing a message search by conversation ids, user ids and a time
 * window given as from and end timestamps. Constructors or setters fill the fields,
 * hasSearchCondition and isEmpty test them by different rules, and reset clears all four back to
 * null and zero. Each non-constructor method first offers the call to the static $ipChange hook
 * when AndroidInstantRuntime.support accepts its key.
 */
package com.alibaba.android.dingtalk.search.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.List;

public class MsgNarrowModel implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 2462000851112222302L;
    private List<String> mCids;

    private List<Long> mUids;

    /**
     * A timestamp of 0 or less counts as unset in both hasSearchCondition and isEmpty.
     */
    private long mFromTime = 0l;

    private long mEndTime = 0l;

    public MsgNarrowModel() {

    }

    /**
     * The deprecated three-argument form leaves mEndTime at its default 0, which the checks treat
     * as unset.
     */
    @Deprecated
    public MsgNarrowModel(List<String> cids, List<Long> uids, long fromTS) {
        this.mCids = cids;
        this.mUids = uids;
        this.mFromTime = fromTS;
    }

    public MsgNarrowModel(List<String> cids, List<Long> uids, long fromTS, long endTS) {
        this.mCids = cids;
        this.mUids = uids;
        this.mFromTime = fromTS;
        this.mEndTime = endTS;
    }

    public List<String> getCids() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9814")) {
            return (List) change.ipc$dispatch("9814", new Object[]{this});
        }
        return mCids;
    }

    public long getEndTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9866")) {
            return (Long) change.ipc$dispatch("9866", new Object[]{this});
        }
        return mEndTime;
    }


    public long getFromTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9917")) {
            return (Long) change.ipc$dispatch("9917", new Object[]{this});
        }
        return mFromTime;
    }

    public List<Long> getUids() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9967")) {
            return (List) change.ipc$dispatch("9967", new Object[]{this});
        }
        return mUids;
    }

    public boolean hasSearchCondition() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10005")) {
            return (Boolean) change.ipc$dispatch("10005", new Object[]{this});
        }
        // A condition exists if either id list holds an element or either timestamp is positive,
        // and empty lists count as absent. For example, empty cids, null uids, from 0 and end 1000
        // give true, while two empty lists with both times 0 give false.
        if (mCids == null || mCids.isEmpty()) {
            if (mUids == null || mUids.isEmpty()) {
                return mFromTime > 0l || mEndTime > 0l;
            }
        }

        return true;
    }

    public boolean isEmpty() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10120")) {
            return (Boolean) change.ipc$dispatch("10120", new Object[]{this});
        }
        // isEmpty checks the lists only for null, so a model with two empty lists and zero times
        // is not empty, yet still has no search condition.
        return (mCids == null && mUids == null && mFromTime <= 0l && mEndTime <= 0l);
    }

    public void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10174")) {
            change.ipc$dispatch("10174", new Object[]{this});
            return;
        }
        mCids = null;
        mUids = null;
        mFromTime = 0l;
        mEndTime = 0l;
    }


    public void setCids(List<String> cids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10218")) {
            change.ipc$dispatch("10218", new Object[]{this, cids});
            return;
        }
        this.mCids = cids;
    }

    /**
     * @param fromTS
     * @deprecated 使用setTimeSpan代替
     */
    @Deprecated
    public void setFromTime(long fromTS) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10320")) {
            change.ipc$dispatch("10320", new Object[]{this, fromTS});
            return;
        }
        // Only mFromTime changes here; a previously set mEndTime is kept.
        this.mFromTime = fromTS;
    }
    
    /**
     * 封装fromTime为起始时间
     * @param fromTS
     * @param endTS
     */
    public void setTimeSpan(long fromTS, long endTS){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10354")) {
            change.ipc$dispatch("10354", new Object[]{this, fromTS, endTS});
            return;
        }
        // There is no ordering check: fromTS may exceed endTS, and both are stored as given.
        this.mFromTime = fromTS;
        this.mEndTime = endTS;
    }
    public void setUids(List<Long> uids) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10445")) {
            change.ipc$dispatch("10445", new Object[]{this, uids});
            return;
        }
        this.mUids = uids;
    }
}
