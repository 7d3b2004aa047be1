/*
 * Holds three boolean employee settings and converts them both ways with OrgEmpSettingModel
 * through two static methods that return null for null input. Incoming values pass through
 * ConvertVoUtil.convertBoolean, and outgoing ones are assigned straight from the primitives.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmpSettingModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgEmpSettingObject implements Serializable {
    private static final long serialVersionUID = -5466042436770406577L;
    private static transient IpChange $ipChange;
    @Expose
    public boolean customizedPortal;
    @Expose
    public boolean memberView;
    @Expose
    public boolean mobileHide;

    /**
     * Returns null for a null model. Otherwise it returns a new object whose mobileHide,
     * customizedPortal and memberView come from the model via ConvertVoUtil.convertBoolean.
     */
    public static OrgEmpSettingObject fromIDLModel(OrgEmpSettingModel OrgEmpSettingModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32941")) {
            return (OrgEmpSettingObject) ipChange.ipc$dispatch("32941", new Object[]{OrgEmpSettingModel});
        } else if (OrgEmpSettingModel == null) {
            return null;
        } else {
            OrgEmpSettingObject OrgEmpSettingObject = new OrgEmpSettingObject();
            OrgEmpSettingObject.mobileHide = ConvertVoUtil.convertBoolean(OrgEmpSettingModel.mobileHide);
            OrgEmpSettingObject.customizedPortal = ConvertVoUtil.convertBoolean(OrgEmpSettingModel.customizedPortal);
            OrgEmpSettingObject.memberView = ConvertVoUtil.convertBoolean(OrgEmpSettingModel.memberView);
            return OrgEmpSettingObject;
        }
    }

    /**
     * Null in gives null out. Otherwise the three flags are copied unchanged onto a new
     * OrgEmpSettingModel.
     */
    public static OrgEmpSettingModel toIDLModel(OrgEmpSettingObject OrgEmpSettingObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32946")) {
            return (OrgEmpSettingModel) ipChange.ipc$dispatch("32946", new Object[]{OrgEmpSettingObject});
        } else if (OrgEmpSettingObject == null) {
            return null;
        } else {
            OrgEmpSettingModel OrgEmpSettingModel = new OrgEmpSettingModel();
            OrgEmpSettingModel.mobileHide = OrgEmpSettingObject.mobileHide;
            OrgEmpSettingModel.customizedPortal = OrgEmpSettingObject.customizedPortal;
            OrgEmpSettingModel.memberView = OrgEmpSettingObject.memberView;
            return OrgEmpSettingModel;
        }
    }
}
