/*
 * Copies three values, time, orgId and count, between this serializable object and
 * OrgAuthChangeModel in both directions, so fromIdl followed by toIdl gives back a model with the
 * same three values.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgAuthChangeModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgAuthChangeObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -3973175583048889833L;

    @Expose
    public long time;
    @Expose
    public long orgId;
    @Expose
    public int count;

    /**
     * Builds a new object from the model's three values; the argument must not be null, because
     * its fields are read without a check.
     */
    public static OrgAuthChangeObject fromIdl(OrgAuthChangeModel model) {
        if (AndroidInstantRuntime.support($ipChange, "32399")) {
            return (OrgAuthChangeObject) $ipChange.ipc$dispatch("32399", new Object[]{model});
        }
        OrgAuthChangeObject modelObj = new OrgAuthChangeObject();
        modelObj.time = model.time;
        modelObj.orgId = model.orgId;
        modelObj.count = model.count;
        return modelObj;
    }

    /**
     * Reverse of fromIdl: returns a new model holding the same three values, and likewise reads
     * modelObj without a null check.
     */
    public static OrgAuthChangeModel toIdl(OrgAuthChangeObject modelObj) {
        if (AndroidInstantRuntime.support($ipChange, "32408")) {
            return (OrgAuthChangeModel) $ipChange.ipc$dispatch("32408", new Object[]{modelObj});
        }
        OrgAuthChangeModel model = new OrgAuthChangeModel();
        model.time = modelObj.time;
        model.orgId = modelObj.orgId;
        model.count = modelObj.count;
        return model;
    }
}
