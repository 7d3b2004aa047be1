/*
 * Represents one row of a conference list: a section title, a conference entry or a "more" row.
 * Static factories build each kind, and the conference factories copy fields from three server
 * models (history, reserved, running). Each factory sets mType (1 title, 2 conference, 3 more) and
 * mConfType (1 running, 2 reserved, 3 history), and the is...Conf predicates read that pair back.
 * Every method first checks $ipChange; when the runtime supports the method's key, it returns the
 * dispatched result and skips its own body.
 */
package com.alibaba.android.teleconf.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceHistoryModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class TeleVideoConfRecordObject {
    /**
     * Static, so it is shared by every instance, and each method consults it before running its
     * own logic.
     */
    private static transient IpChange $ipChange;
    /**
     * Participant total including the caller; it stays 1 when the model has no callee list.
     */
    public int mCalleeCount;
    public long mCallerId;
    public String mCallerNick;
    /**
     * A copy of the model's callee ids, or null when the model list is null.
     */
    public List<Long> mCalleeUidList;
    /**
     * True only for "more" rows created with type 3, the history type.
     */
    public boolean mAutoMore;
    /**
     * Set only by the reserved and running factories, so it is null for history entries.
     */
    public String mConfCode;
    public String mConfId;
    public int mConfType;
    public long mDuration;
    public long mEndTime;
    public boolean mHaveMore;
    public String mHeadTitle;
    public boolean mIsLast;
    public boolean mLoading;
    public long mStartTime;
    public int mStatus;
    public int mType;
    public String mConfTitle;
    /**
     * The factories assign the literals 1, 2 and 3 directly rather than these constants, so
     * editing a constant does not change what the factories produce.
     */
    public static final int CONF_TYPE_HISTORY = 3;
    public static final int CONF_TYPE_RESERVED = 2;
    public static final int CONF_TYPE_RUNNING = 1;
    /**
     * These values are the ones stored in mType.
     */
    public static final int ITEM_TYPE_CONF = 2;
    public static final int ITEM_TYPE_MORE = 3;
    public static final int ITEM_TYPE_TITLE = 1;

    /**
     * Private, so instances come only from the static factories.
     */
    private TeleVideoConfRecordObject() {
    }

    public static TeleVideoConfRecordObject newHistoryConfObject(@NonNull MultiVideoConferenceHistoryModel model) {
        IpChange change = $ipChange;
        // When supported, the dispatch result replaces the whole factory body.
        if (AndroidInstantRuntime.support(change, "51741")) {
            return (TeleVideoConfRecordObject) change.ipc$dispatch("51741", new Object[]{model});
        }
        TeleVideoConfRecordObject object = new TeleVideoConfRecordObject();
        // Item type 2 with conference type 3, the pair that isHistoryConf tests.
        object.mType = 2;
        object.mConfType = 3;
        object.mConfId = model.conferenceId;
        object.mConfTitle = model.title;
        // Converted once and reused both for the field and for the caller-membership check below.
        long callerId = ConvertVoUtil.convertLong(model.callerId);
        object.mCallerId = callerId;
        object.mCallerNick = model.callerNick;
        object.mCalleeCount = 1;
        if (model.calleeIds != null) {
            // The caller counts as a participant even when absent from the callee list
            if (model.calleeIds.contains(callerId)) {
                // For example, callees [5, 7] with caller 5 give 2 participants, while caller 9
                // gives 3.
                object.mCalleeCount = model.calleeIds.size();
            } else {
                object.mCalleeCount = model.calleeIds.size() + 1;
            }
            // Copied into a new list, so later changes to the model's list do not reach this
            // object.
            object.mCalleeUidList = new ArrayList<>();
            object.mCalleeUidList.addAll(model.calleeIds);
        }
        object.mStartTime = ConvertVoUtil.convertLong(model.startTime);
        object.mDuration = ConvertVoUtil.convertLong(model.confDuration);
        // History models give start and duration, so the end is derived: start 1000 plus duration
        // 500 gives end 1500.
        object.mEndTime = object.mStartTime + object.mDuration;
        return object;
    }

    public static TeleVideoConfRecordObject newMoreObject(int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51745")) {
            return (TeleVideoConfRecordObject) change.ipc$dispatch("51745", new Object[]{Integer.valueOf(type)});
        }
        TeleVideoConfRecordObject object = new TeleVideoConfRecordObject();
        object.mType = 3;
        // A new "more" row starts out not loading.
        object.mLoading = false;
        object.mConfType = type;
        // For example, newMoreObject(3) sets auto-more, but newMoreObject(2) does not.
        object.mAutoMore = type == 3;
        return object;
    }

    public static TeleVideoConfRecordObject newReservedConfObject(@NonNull MultiVideoConferenceDetailInfoModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51750")) {
            return (TeleVideoConfRecordObject) change.ipc$dispatch("51750", new Object[]{model});
        }
        TeleVideoConfRecordObject object = new TeleVideoConfRecordObject();
        object.mType = 2;
        object.mConfType = 2;
        object.mConfId = model.conferenceId;
        object.mConfTitle = model.title;
        long callerId = ConvertVoUtil.convertLong(model.callerId);
        object.mCallerId = callerId;
        object.mCallerNick = model.callerNick;
        object.mCalleeCount = 1;
        if (model.calleeIds != null) {
            if (model.calleeIds.contains(callerId)) {
                object.mCalleeCount = model.calleeIds.size();
            } else {
                object.mCalleeCount = model.calleeIds.size() + 1;
            }
            object.mCalleeUidList = new ArrayList<>();
            object.mCalleeUidList.addAll(model.calleeIds);
        }
        // Reserved models give start and end, so the duration is derived the other way: end 2000
        // minus start 1500 gives 500.
        object.mStartTime = ConvertVoUtil.convertLong(model.reservedStartTime);
        object.mEndTime = ConvertVoUtil.convertLong(model.reservedEndTime);
        object.mDuration = object.mEndTime - object.mStartTime;
        object.mConfCode = model.conferenceCode;
        return object;
    }

    public static TeleVideoConfRecordObject newRunningConfObject(@NonNull MultiVideoConferenceInfoModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51752")) {
            return (TeleVideoConfRecordObject) change.ipc$dispatch("51752", new Object[]{model});
        }
        TeleVideoConfRecordObject object = new TeleVideoConfRecordObject();
        object.mType = 2;
        // Running models, like history models, provide start and duration, and the end is computed
        // from them below.
        object.mConfType = 1;
        object.mConfId = model.conferenceId;
        object.mConfTitle = model.title;
        long callerId = ConvertVoUtil.convertLong(model.callerId);
        object.mCallerId = callerId;
        object.mCallerNick = model.callerNick;
        object.mCalleeCount = 1;
        if (model.calleeIds != null) {
            if (model.calleeIds.contains(callerId)) {
                object.mCalleeCount = model.calleeIds.size();
            } else {
                object.mCalleeCount = model.calleeIds.size() + 1;
            }
            object.mCalleeUidList = new ArrayList<>();
            object.mCalleeUidList.addAll(model.calleeIds);
        }
        object.mStartTime = ConvertVoUtil.convertLong(model.startTime);
        object.mDuration = ConvertVoUtil.convertLong(model.confDuration);
        object.mEndTime = object.mStartTime + object.mDuration;
        object.mConfCode = model.conferenceCode;
        return object;
    }

    public static TeleVideoConfRecordObject newTitleObject(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51754")) {
            return (TeleVideoConfRecordObject) change.ipc$dispatch("51754", new Object[]{title});
        }
        TeleVideoConfRecordObject object = new TeleVideoConfRecordObject();
        // Only mType and mHeadTitle are set, and mConfType stays 0, so none of the is...Conf
        // predicates matches a title row.
        object.mType = 1;
        object.mHeadTitle = title;
        return object;
    }

    public String getConfTitle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51717")) {
            return (String) change.ipc$dispatch("51717", new Object[]{this});
        }
        // Without a title, build a default one from the caller's nick ("me" for the current user)
        if (TextUtils.isEmpty(this.mConfTitle)) {
            // This overwrites mCallerNick itself, so later reads of that field also see the "me"
            // text.
            if (this.mCallerId == UserEngine.getInstance().getCurrentUid()) {
                this.mCallerNick = ResHelper.getString(R.string.conf_txt_me_flag);
            }
            // The built title is stored in mConfTitle, so later calls return it directly without
            // checking the current user again.
            this.mConfTitle = ResHelper.getString(R.string.st_conference_launch_default_title2, this.mCallerNick);
        }
        return this.mConfTitle;
    }

    public boolean isHistoryConf() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51722")) {
            return ((Boolean) change.ipc$dispatch("51722", new Object[]{this})).booleanValue();
        }
        // Both fields are checked because "more" rows also carry mConfType: newMoreObject(3) has
        // mConfType 3 but mType 3, so this returns false for it.
        return this.mType == 2 && this.mConfType == 3;
    }

    public boolean isReservedConf() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51726")) {
            return ((Boolean) change.ipc$dispatch("51726", new Object[]{this})).booleanValue();
        }
        // Matches only entries from newReservedConfObject, which is the only factory that sets
        // conference type 2 with item type 2.
        return this.mType == 2 && this.mConfType == 2;
    }

    public boolean isRunningConf() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51730")) {
            return ((Boolean) change.ipc$dispatch("51730", new Object[]{this})).booleanValue();
        }
        // Matches only entries from newRunningConfObject, which pairs item type 2 with conference
        // type 1.
        return this.mType == 2 && this.mConfType == 1;
    }
}
