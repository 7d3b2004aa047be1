/*
 * Request holder for a visit record that carries a corp id, an owner staff id, a target staff id
 * and a target name, converting to and from VisitRecordRequestModel. The two converters treat null
 * differently. Reading from a null model returns null, while writing from this object always
 * builds a new model. The class is neither Serializable nor annotated for Gson.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.VisitRecordRequestModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VisitRecordRequestObject {
    private static transient IpChange $ipChange = null;
    public String mCorpId;
    public String mOwnerStaffId;
    public String mTargetName;
    public String mTargetStaffId;

    /**
     * Returns null for a null model, unlike UserScoreChangeObject.fromIdl, which returns an empty
     * object. The m-prefixed fields map one to one onto the model's unprefixed fields.
     */
    public static VisitRecordRequestObject fromIDLModel(VisitRecordRequestModel visitRecordRequestModel) {
        if (AndroidInstantRuntime.support($ipChange, "38928")) {
            return (VisitRecordRequestObject) $ipChange.ipc$dispatch("38928", new Object[]{visitRecordRequestModel});
        }
        VisitRecordRequestObject visitRecordRequestObject = null;
        if (visitRecordRequestModel != null) {
            visitRecordRequestObject = new VisitRecordRequestObject();
            visitRecordRequestObject.mCorpId = visitRecordRequestModel.corpId;
            visitRecordRequestObject.mOwnerStaffId = visitRecordRequestModel.ownerStaffId;
            visitRecordRequestObject.mTargetStaffId = visitRecordRequestModel.targetStaffId;
            visitRecordRequestObject.mTargetName = visitRecordRequestModel.targetName;
        }
        return visitRecordRequestObject;
    }

    /**
     * Instance method, so it needs a non-null receiver. It always returns a fresh model, with any
     * unset field copied across as null.
     */
    public VisitRecordRequestModel toIDLModel() {
        if (AndroidInstantRuntime.support($ipChange, "38943")) {
            return (VisitRecordRequestModel) $ipChange.ipc$dispatch("38943", new Object[]{this});
        }
        VisitRecordRequestModel visitRecordRequestModel = new VisitRecordRequestModel();
        visitRecordRequestModel.corpId = this.mCorpId;
        visitRecordRequestModel.ownerStaffId = this.mOwnerStaffId;
        visitRecordRequestModel.targetName = this.mTargetName;
        visitRecordRequestModel.targetStaffId = this.mTargetStaffId;
        return visitRecordRequestModel;
    }
}
