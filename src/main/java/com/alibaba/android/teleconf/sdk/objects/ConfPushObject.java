/*
 * Conference push event carrying a conference id, uid, action, cause, time, caller id and text.
 * The seven fields are copied by reference between this object and ConfPushModel in both
 * directions, with no defaults or null checks.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConfPushModel;

import java.io.Serializable;

/**
 * 会议通用组合回调接口
 */
public class ConfPushObject implements Serializable {
    public Long conferenceId;
    public Long uid;
    public String action;
    public String cause;
    public Long time;
    public Long callerId;
    public String text;//大会议theme

    /**
     * A null model leaves the fields unchanged and still returns this, so the result does not show
     * whether anything was copied.
     */
    public ConfPushObject fromIDLModel(ConfPushModel model) {
        if(model != null) {
            this.conferenceId = model.conferenceId;
            this.uid = model.uid;
            this.action = model.action;
            this.cause = model.cause;
            this.time = model.time;
            this.callerId = model.callerId;
            this.text = model.text;
        }
        return this;
    }

    public ConfPushModel toIDLModel() {
        ConfPushModel idlModel = new ConfPushModel();
        idlModel.conferenceId = this.conferenceId;
        idlModel.uid = this.uid;
        idlModel.action = this.action;
        idlModel.cause = this.cause;
        idlModel.time = this.time;
        idlModel.callerId = this.callerId;
        idlModel.text = this.text;
        return idlModel;
    }
}
