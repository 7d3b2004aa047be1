/*
 * Carries two boolean flags about external-contact relations read from an OrgRelationModel, and
 * conversion here runs only from the IDL type to this class.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgRelationModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgRelationObject implements Serializable {
    private static transient IpChange $ipChange;
    @Expose
    public boolean isInExternalContact;
    @Expose
    public boolean isReverseExternalContact;

    public static OrgRelationObject fromIDLModel(OrgRelationModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "34411")) {
            return (OrgRelationObject) change.ipc$dispatch("34411", new Object[]{model});
        }
        // A null model still yields an object, with both flags at the default false.
        OrgRelationObject object = new OrgRelationObject();
        if (model != null) {
            // Each boxed IDL flag passes through ConvertVoUtil.convertBoolean so that it fits the
            // primitive field.
            object.isInExternalContact = ConvertVoUtil.convertBoolean(model.isInExternalContact);
            object.isReverseExternalContact = ConvertVoUtil.convertBoolean(model.isReverseExternalContact);
        }
        return object;
    }
}
