/*
 * Converts an OrgManageInfoModel received over IDL into a Serializable, Gson-exposable value
 * object that holds an organisation's management summary: counts, switches, auth and mail
 * settings, removal state and nested node, permission and short-name objects. The single static
 * factory copies plain fields directly, unwraps boxed values through ConvertVoUtil, and hands
 * nested models to the matching fromIDLModel factories of OrgNodeItemWrapperObject,
 * OrgAdminPermissionObject and OrgShortNameAuthObject. Each method first checks the static
 * $ipChange hook and, when the runtime reports support for its key, returns the dispatched result
 * instead of running its own body.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.AgentSettingsModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrgManageInfoObject implements Serializable {
    /**
     * Static hook consulted at the start of the factory; it is transient and static, so it is
     * never part of the serialized state of an instance.
     */
    private static transient IpChange $ipChange;

    @Expose
    public String account;

    @Expose
    public long activeMemeberCount;

    @Expose
    public int authStatus;

    @Expose
    public String authStatusText;

    @Expose
    public String authTitleText;

    /**
     * Assigned by reference from the model, so this is the same list instance the IDL model holds
     * and a change made through either one is visible in the other.
     */
    @Expose
    public List<Long> briefUids;

    @Expose
    public boolean canForceRemove;

    @Expose
    public boolean deptGroupAutoAddUserSwitch;

    @Expose
    public boolean hasCreateAllEmpGroup;

    @Expose
    public boolean hasCreateDeptGroup;

    @Expose
    public boolean hasSetBoss;

    @Expose
    public boolean hideMobileSwitch;

    @Expose
    public String hrManagement;

    @Expose
    public boolean inRemoveProcess;

    @Expose
    public boolean isExpired;

    @Expose
    public boolean isLackOfOrgInfo;

    @Expose
    public boolean isRegisterOnWeb;

    @Expose
    public AgentSettingsModel mailSettingsModel;
    @Expose
    public Integer mailStatus;
    @Expose
    public String mailDomain;
    @Expose
    public Integer mailDomainType;
    @Expose
    public OrgAdminPermissionObject mOrgAdminPermissionObject;
    @Expose
    public String manageContactText;
    @Expose
    public String manageExtContactText;
    @Expose
    public long memberCount;

    @Expose
    public OrgNodeItemWrapperObject nodelist;

    @Expose
    public long orgId;

    @Expose
    public long removeActionDate;

    @Expose
    public OrgShortNameAuthObject shortNameAuthObject;

    /**
     * Builds the value object field by field; a null model still yields a new object, left with
     * Java defaults (0, false, null) in every field.
     */
    public static OrgManageInfoObject fromIDLModel(OrgManageInfoModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33979")) {
            return (OrgManageInfoObject) ipChange.ipc$dispatch("33979", new Object[]{model});
        }
        OrgManageInfoObject object = new OrgManageInfoObject();
        // Without this guard every model.* read below would throw NullPointerException; callers
        // can therefore rely on a non-null result on the local path.
        if (model != null) {
            object.briefUids = model.briefUids;
            object.memberCount = ConvertVoUtil.convertLong(model.memberCount);
            object.activeMemeberCount = ConvertVoUtil.convertLong(model.activeMemberCount);
            object.deptGroupAutoAddUserSwitch = ConvertVoUtil.convertBoolean(model.deptGroupAutoAddUserSwitch);
            object.hasCreateDeptGroup = ConvertVoUtil.convertBoolean(model.hasCreateDeptGroup);
            object.hideMobileSwitch = ConvertVoUtil.convertBoolean(model.hideMobileSwitch);
            object.isRegisterOnWeb = ConvertVoUtil.convertBoolean(model.isRegisterOnWeb);
            object.hasSetBoss = ConvertVoUtil.convertBoolean(model.hasSetBoss);
            // This is the only conversion in the method that passes a second argument (false) to
            // ConvertVoUtil.convertBoolean.
            object.isLackOfOrgInfo = ConvertVoUtil.convertBoolean(model.isLackOfOrgInfo, false);
            object.account = model.account;
            // Nested models are passed on unchecked, so a null nodelist, orgAdminPermissionModel
            // or shortNameAuthModel is handled by each target factory; this one adds no null
            // checks of its own.
            object.nodelist = OrgNodeItemWrapperObject.fromIDLModel(model.nodelist);
            object.authStatus = ConvertVoUtil.convertInteger(model.authStatus);
            object.orgId = ConvertVoUtil.convertLong(model.orgId);
            object.hasCreateAllEmpGroup = ConvertVoUtil.convertBoolean(model.hasCreateAllEmpGroup);
            object.authStatusText = model.authStatusText;
            object.authTitleText = model.authTitleText;
            object.mailStatus = ConvertVoUtil.convertInteger(model.mailStatus);
            // Kept as the IDL AgentSettingsModel type rather than converted, so holders of this
            // object share the model instance.
            object.mailSettingsModel = model.mailSettingsModel;
            object.mailDomain = model.mailDomain;
            object.mailDomainType = ConvertVoUtil.convertInteger(model.mailDomainType);
            object.manageContactText = model.manageContactText;
            object.manageExtContactText = model.manageExtContactText;
            object.mOrgAdminPermissionObject = OrgAdminPermissionObject.fromIDLModel(model.orgAdminPermissionModel);
            object.hrManagement = model.hrManagement;
            object.inRemoveProcess = ConvertVoUtil.convertBoolean(model.inRemoveProcess);
            object.canForceRemove = ConvertVoUtil.convertBoolean(model.canForceRemove);
            object.removeActionDate = ConvertVoUtil.convertLong(model.removeActionDate);
            object.shortNameAuthObject = OrgShortNameAuthObject.fromIDLModel(model.shortNameAuthModel);
        }
        return object;
    }
}
