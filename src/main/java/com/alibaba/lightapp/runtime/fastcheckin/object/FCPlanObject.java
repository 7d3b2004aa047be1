/*
 * Wraps one plan built from a PlanModel: a check-in push object, a top-notification object, a work
 * date and an operation type. Most getters and checks read the check-in object and fall back to
 * fixed values when it is null, so callers need no null checks of their own.
 */
package com.alibaba.lightapp.runtime.fastcheckin.object;

import com.alibaba.lightapp.runtime.idl.object.OACheckInPushObject;

import java.io.Serializable;

import unnamed.PlanModel;
import unnamed.StringUtils;

public class FCPlanObject implements Serializable {

    public static final int OPERATION_TYPE_UNKNOWN = -1;
    public static final int OPERATION_TYPE_ADD_OR_UPDATE = 1;
    public static final int OPERATION_TYPE_REMOVE = 2;

    private static final long serialVersionUID = 724521717617664510L;

    public OACheckInPushObject mCheckinPushObject;

    public FCTopNotifyPushObject mTopNotifyPushObject;

    public String mWorkDate;

    public int mOperationType;

    public static FCPlanObject from(PlanModel model) {
        FCPlanObject object = null;
        if (model != null) {
            object = new FCPlanObject();
            object.mCheckinPushObject = OACheckInPushObject.fromIDLModel(model.checkIn);
            object.mTopNotifyPushObject = FCTopNotifyPushObject.from(model.topNotify);
            object.mWorkDate = model.workDate;
            // A missing operation type becomes -1, the same value as OPERATION_TYPE_UNKNOWN.
            object.mOperationType = model.operationType == null ? -1 : model.operationType;
        }
        return object;
    }

    public String getCorpId() {
        return mCheckinPushObject == null ? "" : StringUtils.nullToEmpty(mCheckinPushObject.mCorpId);
    }

    public String getWorkDate() {
        return mWorkDate;
    }

    public long getPlanId() {
        return mCheckinPushObject == null ? -1 : mCheckinPushObject.mPlanId;
    }

    /**
     * Both parts must be present and valid, so a valid check-in with a missing or invalid top
     * notification still fails.
     */
    public boolean isValid() {
        boolean isOk = mCheckinPushObject != null && mCheckinPushObject.isValid();
        return isOk && (mTopNotifyPushObject != null && mTopNotifyPushObject.isValid());
    }

    /**
     * With no check-in object the plan counts as expired and, below, as finished, and setFinished
     * then does nothing.
     */
    public boolean isExpire() {
        return mCheckinPushObject == null || mCheckinPushObject.isExpire();
    }

    public boolean isFinished() {
        return mCheckinPushObject == null || mCheckinPushObject.mIsFinished;
    }

    public void setFinished(boolean finished) {
        if (mCheckinPushObject != null) {
            this.mCheckinPushObject.mIsFinished = finished;
        }
    }
}
