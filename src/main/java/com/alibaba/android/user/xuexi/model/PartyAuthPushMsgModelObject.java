/*
 * Serializable counterpart of PartyAuthPushMsgModel whose fields carry Gson @Expose marks;
 * fromIDLModel builds one by copying the orgId, authFlag and time references.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PartyAuthPushMsgModelObject implements Serializable {

    private static transient IpChange $ipChange;

    @Expose
    public Long orgId;

    @Expose
    public Boolean authFlag;

    @Expose
    public Long time;

    /**
     * Unless the IpChange hook takes over, every call returns a newly created object.
     */
    public static PartyAuthPushMsgModelObject fromIDLModel(PartyAuthPushMsgModel model) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80929")) {
            return (PartyAuthPushMsgModelObject) ipcSwitcher.ipc$dispatch("80929", new Object[]{model});
        }
        PartyAuthPushMsgModelObject obj = new PartyAuthPushMsgModelObject();
        // A null model still yields a non-null object, with all three fields left null.
        if (model != null) {
            obj.orgId = model.orgId;
            obj.authFlag = model.authFlag;
            obj.time = model.time;
        }
        return obj;
    }
}
