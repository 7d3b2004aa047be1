/*
 * One pending call entry holding caller and callee uids, the callee number, a cid and a
 * VoIP-detection flag, copied to and from TeleChatModel.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.TeleChatModel;

import java.io.Serializable;

/**
 * 电话花名册上待呼叫的人信息
 */
public class TeleChatObject implements Serializable {
    public Long callerUid = -1L;
    public Long calleeUid = -1L;
    public String calleeNumber = "";
    public String cid = null;
    /**
     * Maps to the model's isDetectVoIP field. A new object starts as false, and the uids default
     * to -1 until a model is copied in.
     */
    public boolean isDetectVoip = false;

    public TeleChatObject fromIDLModel(TeleChatModel model) {
        if(model != null) {
            this.callerUid = model.callerUid;
            this.calleeUid = model.calleeUid;
            this.calleeNumber = model.calleeNumber;
            this.isDetectVoip = model.isDetectVoIP;
            this.cid = model.cid;
        }
        return this;
    }

    public TeleChatModel toIDLModel() {
        TeleChatModel idlModel = new TeleChatModel();
        idlModel.callerUid = this.callerUid;
        idlModel.calleeUid = this.calleeUid;
        idlModel.calleeNumber = this.calleeNumber;
        idlModel.isDetectVoIP = this.isDetectVoip;
        idlModel.cid = this.cid;
        return idlModel;
    }
}
