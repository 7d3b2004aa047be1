/*
 * Request for a call record's detail list, holding iNumber and ikey and copying both straight
 * across to and from CallRecordDetailRequestModel.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailRequestModel;

import java.io.Serializable;

public class CallRecordDetailRequestObject implements Serializable {

    public String iNumber;

    public String ikey;

    /**
     * Fills this instance and returns it; a null model keeps the previous values.
     */
    public CallRecordDetailRequestObject fromIDLModel(CallRecordDetailRequestModel model) {
        if (model != null) {
            this.iNumber = model.iNumber;
            this.ikey = model.ikey;
        }
        return this;
    }

    public CallRecordDetailRequestModel toIDLModel() {
        CallRecordDetailRequestModel idlModel = new CallRecordDetailRequestModel();
        idlModel.iNumber = this.iNumber;
        idlModel.ikey = this.ikey;
        return idlModel;
    }
}
