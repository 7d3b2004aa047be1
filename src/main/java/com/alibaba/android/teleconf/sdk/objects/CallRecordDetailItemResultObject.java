/*
 * Carries one call-record detail entry (begin time, call direction, duration) and copies it field
 * for field to and from CallRecordDetailItemResultModel. Both converters are package-private, and
 * CallRecordDetailResultObject drives them once per list element.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.CallRecordDetailItemResultModel;

import java.io.Serializable;

public class CallRecordDetailItemResultObject implements Serializable {

    public Long beginTime;

    public String callDirection;

    public Integer duration;

    /**
     * A null model leaves the current fields unchanged. Returns this, so the caller can create an
     * object and fill it in one expression.
     */
    CallRecordDetailItemResultObject fromIDLModel(CallRecordDetailItemResultModel model) {
        if (model != null) {
            this.beginTime = model.beginTime;
            this.callDirection = model.callDirection;
            this.duration = model.duration;
        }
        return this;
    }

    CallRecordDetailItemResultModel toIDLModel() {
        CallRecordDetailItemResultModel idlModel = new CallRecordDetailItemResultModel();
        idlModel.beginTime = this.beginTime;
        idlModel.callDirection = this.callDirection;
        idlModel.duration = this.duration;
        return idlModel;
    }
}
