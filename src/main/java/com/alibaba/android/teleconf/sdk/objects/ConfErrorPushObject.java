/*
 * Conference error push carrying conference and caller ids, an action, a cause, a time, a sequence
 * id and a level. The numeric fields are primitive longs here. fromIDLModel therefore routes each
 * model value through ValueUtils.safeValue with 0 as the fallback before storing it, and
 * toIDLModel writes them back unchanged.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;

import java.io.Serializable;

import unnamed.ValueUtils;

/**
 * Error情况下发布后推送Server端
 */
public class ConfErrorPushObject implements Serializable{
    public long conferenceId;
    public long callerId;
    public String action;
    public String cause;
    public long time;
    public long sequenceId;
    public long level;

    /**
     * A null model leaves all fields as they are, which on a new object means 0 for the numbers
     * and null for the strings.
     */
    public ConfErrorPushObject fromIDLModel(ConfErrorPushModle model) {
        if(model != null) {
            this.conferenceId = ValueUtils.safeValue(model.conferenceId, 0l);
            this.callerId = ValueUtils.safeValue(model.callerId, 0l);
            this.action = model.action;
            this.cause = model.cause;
            this.time = ValueUtils.safeValue(model.time, 0l);
            this.sequenceId = ValueUtils.safeValue(model.sequenceId, 0l);
            this.level = ValueUtils.safeValue(model.level, 0l);
        }
        return this;
    }

    public ConfErrorPushModle toIDLModel() {
        ConfErrorPushModle idlModel = new ConfErrorPushModle();
        idlModel.conferenceId = this.conferenceId;
        idlModel.callerId = this.callerId;
        idlModel.action = this.action;
        idlModel.cause = this.cause;
        idlModel.time = this.time;
        idlModel.sequenceId = this.sequenceId;
        idlModel.level = this.level;
        return idlModel;
    }
}
