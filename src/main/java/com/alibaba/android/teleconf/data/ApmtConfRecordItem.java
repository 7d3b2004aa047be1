/*
 * Builds rows for a video conference record list. Header and "more" rows carry only a title or a
 * target item type, while ended and running rows are filled from the two conference models. The
 * row kind lives in mType and the conference kind in apmtType, which both model-based factories
 * set to APMT_VIDEO_EXTRA. Equality and hashing rest only on mConfId, so hash-based collections
 * treat two rows with the same non-empty conference id as one.
 */
package com.alibaba.android.teleconf.data;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceHistoryModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 提供给视频会议用的数据列表 Item bean
 *
 */
public class ApmtConfRecordItem extends ApmtBaseObject {
    public String mConfId;
    public long mCallerId;
    public String mCallerNick;
    /**
     * Copy of the model's callee ids; stays null when the model has no callee list.
     */
    public List<Long> mCalleeUids;
    /**
     * Set only for ended rows: the non-empty callee nicks joined with 、, or null when the model
     * gives none.
     */
    public String mCalleeNicks;
    /**
     * Ended rows count callees only, while running rows may add the caller and use 1 when the
     * model has no callee list.
     */
    public int mCalleeCount;
    public int mStatus;
    public long mStartTime;
    public long mCountdown;
    public long mDuration;
    public long mRealDuration;
    public long mOperTime;
    public String mConfTitle;
    public ItemInfoType mType;

    public String mAppointmentId;
    public int mConfCameraStatus;
    public int mConfMicStatus;
    public String mTargetMediaId;

    /**
     * Set only by createHeader.
     */
    public String mHeaderTitle;
    /**
     * Set only by createMore, to the item type passed in.
     */
    public ItemInfoType mTypeForMore;


    public enum ItemInfoType {
        HeaderItemInfo,
        RunningItemInfo,
        EndedItemInfo,
        CancelItemInfo,
        MoreItemInfo,
        OrderItemInfo
    }

    /**
     * Sets nothing but mType, so apmtType and every other field keep their defaults; header and
     * more rows therefore have a null apmtType.
     */
    public ApmtConfRecordItem(ItemInfoType type) {
        this.mType = type;
    }

    public static ApmtConfRecordItem createHeader(String name) {
        ApmtConfRecordItem item = new ApmtConfRecordItem(ItemInfoType.HeaderItemInfo);
        item.mHeaderTitle = name;
        return item;
    }

    public static ApmtConfRecordItem createMore(ItemInfoType typeForMore) {
        ApmtConfRecordItem item = new ApmtConfRecordItem(ItemInfoType.MoreItemInfo);
        item.mTypeForMore = typeForMore;
        return item;
    }

    /**
     * Returns null for a null model. The callee count is the size of calleeIds with no caller
     * added; with a null list the count stays 0 and mCalleeUids stays null.
     */
    public static ApmtConfRecordItem createEndedItemFromVideoConf(MultiVideoConferenceHistoryModel model) {
        if (model == null) {
            return null;
        }
        ApmtConfRecordItem item = new ApmtConfRecordItem(ItemInfoType.EndedItemInfo);
        item.apmtType = ApmtConfType.APMT_VIDEO_EXTRA;
        item.mConfId = model.conferenceId;
        item.mCallerId = ConvertVoUtil.convertLong(model.callerId);
        item.mStartTime = ConvertVoUtil.convertLong(model.startTime);
        item.mStatus = ConvertVoUtil.convertInteger(model.myStatus);
        item.mCallerNick = model.callerNick;
        item.mConfTitle = model.title;
        if (model.calleeIds != null) {
            item.mCalleeCount = model.calleeIds.size();
            item.mCalleeUids = new ArrayList<>();
            item.mCalleeUids.addAll(model.calleeIds);
        }
        item.mDuration = ConvertVoUtil.convertLong(model.confDuration);

        // Joins only non-empty nicks with 、 between them: ["A", "", "B"] gives A、B. The appended
        // flag keeps a separator from leading the text when the first nicks are empty.
        if (model.calleeNicks != null && !model.calleeNicks.isEmpty()) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            int size = model.calleeNicks.size();
            boolean appended = false;

            for (int i = 0; i < size; i++) {
                String uid = model.calleeNicks.get(i);
                if (!TextUtils.isEmpty(uid)) {
                    if (appended) {
                        builder.append("、");
                    }
                    builder.append(uid);
                    appended = true;
                }
            }

            item.mCalleeNicks = builder.toString();
        }

        return item;
    }

    /**
     * Returns null for a null model. Besides the shared fields it copies camera and mic status and
     * the avatar media id, which ended rows do not get.
     */
    public static ApmtConfRecordItem createRunningItemFromVideoConf(MultiVideoConferenceInfoModel model) {
        if (model == null) {
            return null;
        }
        ApmtConfRecordItem item = new ApmtConfRecordItem(ItemInfoType.RunningItemInfo);
        item.apmtType = ApmtConfType.APMT_VIDEO_EXTRA;
        item.mConfId = model.conferenceId;
        item.mCallerId = ConvertVoUtil.convertLong(model.callerId);
        item.mStartTime = ConvertVoUtil.convertLong(model.startTime);
        item.mConfTitle = model.title;
        item.mCallerNick = model.callerNick;
        item.mConfCameraStatus = ConvertVoUtil.convertInteger(model.confCameraStatus, 0);
        item.mConfMicStatus = ConvertVoUtil.convertInteger(model.confMicStatus, 0);
        // the caller is counted too when not already among the callees
        if (model.calleeIds != null) {
            // With caller 5 and calleeIds [5, 7] the count is 2; with [7, 8] it is 3.
            if (model.calleeIds.contains(item.mCallerId)) {
                item.mCalleeCount = model.calleeIds.size();
            } else {
                item.mCalleeCount = model.calleeIds.size() + 1;
            }
            item.mCalleeUids = new ArrayList<>();
            item.mCalleeUids.addAll(model.calleeIds);
        } else {
            item.mCalleeCount = 1;
        }

        item.mDuration = ConvertVoUtil.convertLong(model.confDuration);
        item.mTargetMediaId = model.avatarMediaId;
        return item;
    }


    /**
     * Two rows are equal only when this row's mConfId is non-empty and matches the other's, so a
     * row without a conference id equals only itself. The class check keeps a subclass instance
     * from equalling a plain row.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        if (! (o instanceof ApmtConfRecordItem)) {
            return false;
        }
        ApmtConfRecordItem other = (ApmtConfRecordItem)o;
        if (!TextUtils.isEmpty(mConfId) && mConfId.equals(other.mConfId)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(mConfId)) {
            return 17 * 31 + mConfId.hashCode();
        } else {
            return 17;
        }
    }
}
