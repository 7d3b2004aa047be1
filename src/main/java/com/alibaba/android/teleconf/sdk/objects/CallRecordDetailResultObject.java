/*
 * Wraps a call-record detail response: a result code, a cause, iNumber and a list of detail items.
 * Conversion in either direction copies the scalar fields and rebuilds the item list element by
 * element through CallRecordDetailItemResultObject. Each side therefore gets a new ArrayList of
 * new item objects.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailItemResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallRecordDetailResultObject implements Serializable {

    public Integer code;

    public String cause;

    public String iNumber;

    public List<CallRecordDetailItemResultObject> callRecordDetailItemResultModelList;

    /**
     * With a non-null model the list is always replaced, so a null list in the model becomes an
     * empty list here rather than null. A null element in the model list still yields an item
     * object, with all fields null.
     */
    CallRecordDetailResultObject fromIDLModel(CallRecordDetailResultModel model) {
        if (model != null) {
            this.code = model.code;
            this.cause = model.cause;
            this.iNumber = model.iNumber;
            this.callRecordDetailItemResultModelList = new ArrayList<CallRecordDetailItemResultObject>();
            if (model.callRecordDetailItemResultModelList != null) {
                for (CallRecordDetailItemResultModel itemModel : model.callRecordDetailItemResultModelList) {
                    CallRecordDetailItemResultObject item = new CallRecordDetailItemResultObject();
                    this.callRecordDetailItemResultModelList.add(item.fromIDLModel(itemModel));
                }
            }
        }
        return this;
    }

    /**
     * Always emits a non-null list, which is empty when this object's list is null. Every element
     * must be non-null, because toIDLModel is called on each one.
     */
    CallRecordDetailResultModel toIDLModel() {
        CallRecordDetailResultModel idlModel = new CallRecordDetailResultModel();
        idlModel.code = this.code;
        idlModel.cause = this.cause;
        idlModel.iNumber = this.iNumber;
        idlModel.callRecordDetailItemResultModelList = new ArrayList<CallRecordDetailItemResultModel>();
        if (this.callRecordDetailItemResultModelList != null) {
            for (CallRecordDetailItemResultObject item : this.callRecordDetailItemResultModelList) {
                idlModel.callRecordDetailItemResultModelList.add(item.toIDLModel());
            }
        }
        return idlModel;
    }
}
