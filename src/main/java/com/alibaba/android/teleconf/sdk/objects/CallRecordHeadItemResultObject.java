/*
 * One row of the call-record head list: a no-answer count, the target's number, nicks, title and
 * uids, the last begin time, ikey, id and a call type. fromIDLModel and toIDLModel copy all nine
 * fields one to one with CallRecordHeadItemResultModel. CallRecordHeadResultObject builds one of
 * these per list element in each direction. targetUids is kept as the raw comma-separated string
 * and is not split here.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.CallRecordHeadItemResultModel;

import java.io.Serializable;

public class CallRecordHeadItemResultObject implements Serializable{
    public Integer noAnswerCount;
    public String targetNicks;
    public String targetNumber;
    public String targetTitle;

    /**
     * 电话号码对应的用户id列表，，用户id之间以逗号分隔，例如:4671,4672 如果电话号码（
     * targetNumber）对应至少一个用户id，则在展示时显示用户头像和targetTitle；
     * 如果电话号码（targetNumber）对应0个用户id，则在展示时只显示电话号码（targetNumber）
     * Special Note：展示头像使用targetUids中的所有用户id，而不使用targetNicks的
     */
    public String targetUids;
    public String lastBeginTime;
    public String ikey;
    public Long id;

    /**
     * 通话类型（1:tele,2:cmd）
     */
    public Integer type;

    /**
     * A null model leaves every field unchanged; returns this for chaining.
     */
    public CallRecordHeadItemResultObject fromIDLModel(CallRecordHeadItemResultModel model) {
        if (model != null) {
            this.noAnswerCount = model.noAnswerCount;
            this.targetNicks = model.targetNicks;
            this.targetNumber = model.targetNumber;
            this.targetTitle = model.targetTitle;
            this.targetUids = model.targetUids;
            this.lastBeginTime = model.lastBeginTime;
            this.ikey = model.ikey;
            this.id = model.id;
            this.type = model.type;
        }
        return this;
    }

    /**
     * Package-private, unlike fromIDLModel, so only classes in this package can convert back to
     * the model.
     */
    CallRecordHeadItemResultModel toIDLModel() {
        CallRecordHeadItemResultModel idlModel = new CallRecordHeadItemResultModel();
        idlModel.noAnswerCount = this.noAnswerCount;
        idlModel.targetNicks = this.targetNicks;
        idlModel.targetNumber = this.targetNumber;
        idlModel.targetTitle = this.targetTitle;
        idlModel.targetUids = this.targetUids;
        idlModel.lastBeginTime = this.lastBeginTime;
        idlModel.ikey = this.ikey;
        idlModel.id = this.id;
        idlModel.type = this.type;
        return idlModel;
    }
}
