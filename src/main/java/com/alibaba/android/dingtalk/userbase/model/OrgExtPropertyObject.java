/*
 * Holds a pair of strings, itemName and itemValue, with static converters to and from
 * OrgExtPropertyModel that copy both fields.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgExtPropertyModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgExtPropertyObject implements Serializable {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = -7971840351007403900L;
    @Expose
    public String itemName;
    @Expose
    public String itemValue;

    /**
     * Unlike OrgEmployeeObject.fromIDLModel, this is static and returns a new object rather than
     * filling the receiver; a null model gives null. Both strings are copied by reference.
     */
    public static OrgExtPropertyObject fromIDLModel(OrgExtPropertyModel orgExtPropertyModel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33555")) {
            return (OrgExtPropertyObject) change.ipc$dispatch("33555", new Object[]{orgExtPropertyModel});
        } else if (orgExtPropertyModel == null) {
            return null;
        } else {
            OrgExtPropertyObject orgExtPropertyObject = new OrgExtPropertyObject();
            orgExtPropertyObject.itemName = orgExtPropertyModel.itemName;
            orgExtPropertyObject.itemValue = orgExtPropertyModel.itemValue;
            return orgExtPropertyObject;
        }
    }

    /**
     * Mirror of fromIDLModel: null in gives null out, and otherwise a new model carrying the same
     * two strings, so a round trip keeps both values.
     */
    public static OrgExtPropertyModel toIDLModel(OrgExtPropertyObject orgExtPropertyObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33581")) {
            return (OrgExtPropertyModel) change.ipc$dispatch("33581", new Object[]{orgExtPropertyObject});
        } else if (orgExtPropertyObject == null) {
            return null;
        } else {
            OrgExtPropertyModel orgExtPropertyModel = new OrgExtPropertyModel();
            orgExtPropertyModel.itemName = orgExtPropertyObject.itemName;
            orgExtPropertyModel.itemValue = orgExtPropertyObject.itemValue;
            return orgExtPropertyModel;
        }
    }
}
