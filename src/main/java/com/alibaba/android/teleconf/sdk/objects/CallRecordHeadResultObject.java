/*
 * Wraps a call-record head response: code, cause, msg, the user id and iNumber, plus a list of
 * head items. fromIDLModel copies the scalars and appends one CallRecordHeadItemResultObject per
 * model item. toIDLModel builds a fresh model list by calling toIDLModel on each item. Items are
 * handled by index, so list order is kept in both directions.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadItemResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallRecordHeadResultObject implements Serializable {
    public Integer code;
    public String cause;
    public String msg;
    public Long iUid;
    public String iNumber;
    public List<CallRecordHeadItemResultObject> callRecordHeadItemResultModelList;

    public CallRecordHeadResultObject fromIDLModel(CallRecordHeadResultModel model) {
        if (model != null) {
            this.code = model.code;
            this.cause = model.cause;
            this.msg = model.msg;
            this.iUid = model.iUid;
            this.iNumber = model.iNumber;

            // The existing list is kept and appended to, so calling fromIDLModel twice on one
            // instance holds both sets of items. Use a fresh instance to mirror a single model.
            if(callRecordHeadItemResultModelList == null) {
                callRecordHeadItemResultModelList = new ArrayList<CallRecordHeadItemResultObject>();
            }
            if(model.callRecordHeadItemResultModelList != null) {
                for(int i = 0; i < model.callRecordHeadItemResultModelList.size(); i++) {
                    CallRecordHeadItemResultObject callRecordHeadItemResultObject = new CallRecordHeadItemResultObject();
                    callRecordHeadItemResultModelList.add(callRecordHeadItemResultObject.fromIDLModel(model.callRecordHeadItemResultModelList.get(i)));
                }
            }
        }
        return this;
    }

    public CallRecordHeadResultModel toIDLModel() {
        CallRecordHeadResultModel idlModel = new CallRecordHeadResultModel();
        idlModel.code = this.code;
        idlModel.cause = this.cause;
        idlModel.msg = this.msg;
        idlModel.iUid = this.iUid;
        idlModel.iNumber = this.iNumber;

        // The model list is always non-null; it is empty when this object's list is null or empty.
        idlModel.callRecordHeadItemResultModelList = new ArrayList<CallRecordHeadItemResultModel>();
        if(this.callRecordHeadItemResultModelList != null) {
            for(int i = 0; i < this.callRecordHeadItemResultModelList.size(); i++) {
                idlModel.callRecordHeadItemResultModelList.add(callRecordHeadItemResultModelList.get(i).toIDLModel());
            }
        }

        return idlModel;
    }

}
