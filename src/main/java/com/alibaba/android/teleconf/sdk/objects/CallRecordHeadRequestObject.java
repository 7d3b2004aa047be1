/*
 * Request for call-record heads carrying the user id, iNumber, lastPts and needSize, copied one to
 * one to and from CallRecordHeadRequestModel.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadRequestModel;

import java.io.Serializable;

public class CallRecordHeadRequestObject implements Serializable {
    public Long iUid;
    public String iNumber;
    public Long lastPts;
    public Integer needSize;

    /**
     * Boxed fields are copied as they are, so nulls in the model stay null here. A null model
     * leaves the object unchanged.
     */
    public CallRecordHeadRequestObject fromIDLModel(CallRecordHeadRequestModel model) {
        if (model != null) {
            this.iUid = model.iUid;
            this.iNumber = model.iNumber;
            this.lastPts = model.lastPts;
            this.needSize = model.needSize;
        }
        return this;
    }

    public CallRecordHeadRequestModel toIDLModel() {
        CallRecordHeadRequestModel idlModel = new CallRecordHeadRequestModel();
        idlModel.iUid = this.iUid;
        idlModel.iNumber = this.iNumber;
        idlModel.lastPts = this.lastPts;
        idlModel.needSize = this.needSize;
        return idlModel;
    }

}
