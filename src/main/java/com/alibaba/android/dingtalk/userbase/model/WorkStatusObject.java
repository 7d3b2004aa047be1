/*
 * Serializable work-status value made of status, color, title, description, and begin and end
 * times, with converters to and from WorkStatusModel. Both converters map null to null. The times
 * are primitive longs here. On the way in they pass through ConvertVoUtil.convertLong, and on the
 * way out they are assigned directly to the model's fields.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.WorkStatusModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WorkStatusObject implements Serializable {
    private static transient IpChange $ipChange = null;
    /**
     * Fixed stream version for Java serialization; keep it unchanged so objects that were already
     * serialized can still be deserialized.
     */
    private static final long serialVersionUID = -3242233262773290532L;
    @Expose
    public long mBegTime;
    @Expose
    public String mColor;
    @Expose
    public String mDesc;
    @Expose
    public long mEndTime;
    @Expose
    public String mTitle;
    @Expose
    public String mWorkStatus;

    /**
     * The four string fields are copied by reference. begTime and endTime pass through
     * ConvertVoUtil.convertLong because the target fields are primitive long.
     */
    public static WorkStatusObject fromIDLModel(WorkStatusModel workStatusModel) {
        if (AndroidInstantRuntime.support($ipChange, "39034")) {
            return (WorkStatusObject) $ipChange.ipc$dispatch("39034", new Object[]{workStatusModel});
        } else if (workStatusModel == null) {
            return null;
        } else {
            WorkStatusObject workStatusObject = new WorkStatusObject();
            workStatusObject.mWorkStatus = workStatusModel.workStatus;
            workStatusObject.mColor = workStatusModel.color;
            workStatusObject.mTitle = workStatusModel.title;
            workStatusObject.mDesc = workStatusModel.desc;
            workStatusObject.mBegTime = ConvertVoUtil.convertLong(workStatusModel.begTime);
            workStatusObject.mEndTime = ConvertVoUtil.convertLong(workStatusModel.endTime);
            return workStatusObject;
        }
    }

    /**
     * The times are assigned straight from the primitive fields, so a time that was never set
     * reaches the model as 0.
     */
    public static WorkStatusModel toIDLModel(WorkStatusObject workStatusObject) {
        if (AndroidInstantRuntime.support($ipChange, "39048")) {
            return (WorkStatusModel) $ipChange.ipc$dispatch("39048", new Object[]{workStatusObject});
        } else if (workStatusObject == null) {
            return null;
        } else {
            WorkStatusModel workStatusModel = new WorkStatusModel();
            workStatusModel.workStatus = workStatusObject.mWorkStatus;
            workStatusModel.color = workStatusObject.mColor;
            workStatusModel.title = workStatusObject.mTitle;
            workStatusModel.desc = workStatusObject.mDesc;
            workStatusModel.begTime = workStatusObject.mBegTime;
            workStatusModel.endTime = workStatusObject.mEndTime;
            return workStatusModel;
        }
    }
}
