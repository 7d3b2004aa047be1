/*
 * Gathers organization management data: member counts, switches, auth and mail status texts,
 * removal state and nested permission, settings and node-list models. A decoder calls decode once
 * per received field, and the switch maps ids 1 to 28 each to exactly one field whose @FieldId
 * matches; other ids are ignored. Values for nested fields must already be instances of their
 * target types, so OrgNodeItemModelList, AgentSettingsModel, OrgAdminPermissionModel and
 * OrgShortNameAuthModel must be fully decoded before this object receives them.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.android.dingtalk.userbase.model.OrgShortNameAuthModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgManageInfoModel implements Marshal {
    /**
     * Static, so it is shared by all instances; it is read at the top of decode.
     */
    private static transient IpChange $ipChange;
    @FieldId(28)
    public OrgShortNameAuthModel shortNameAuthModel;
    @FieldId(27)
    public Long removeActionDate;
    @FieldId(26)
    public Boolean canForceRemove;
    @FieldId(25)
    public Boolean inRemoveProcess;
    @FieldId(24)
    public Boolean isLackOfOrgInfo;
    @FieldId(23)
    public Boolean hasSetBoss;
    @FieldId(22)
    public String hrManagement;
    @FieldId(21)
    public OrgAdminPermissionModel orgAdminPermissionModel;
    @FieldId(20)
    public String manageExtContactText;
    @FieldId(19)
    public String manageContactText;
    @FieldId(18)
    public Integer mailDomainType;
    @FieldId(17)
    public String mailDomain;
    @FieldId(16)
    public AgentSettingsModel mailSettingsModel;
    @FieldId(15)
    public Integer mailStatus;
    @FieldId(14)
    public String authStatusText;
    @FieldId(13)
    public String authTitleText;
    @FieldId(12)
    public Boolean hasCreateAllEmpGroup;
    @FieldId(11)
    public Long orgId;
    @FieldId(10)
    public Integer authStatus;
    @FieldId(9)
    public String account;
    @FieldId(8)
    public Boolean isRegisterOnWeb;
    /**
     * Holds a whole node list with its own paging fields, not a raw List, so decode for id 7
     * expects that wrapper object.
     */
    @FieldId(7)
    public OrgNodeItemModelList nodelist;
    @FieldId(6)
    public Boolean hasCreateDeptGroup;
    @FieldId(5)
    public Boolean deptGroupAutoAddUserSwitch;
    @FieldId(4)
    public Boolean hideMobileSwitch;
    @FieldId(3)
    public Long activeMemberCount;
    @FieldId(2)
    public Long memberCount;
    /**
     * Raw List of uids. decode does no element check, so entries that are not Long surface only
     * when a reader treats them as Long.
     */
    @FieldId(1)
    public List<Long> briefUids;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        // A handled key sends the call to ipc$dispatch and returns, so no assignment in the switch
        // runs.
        if (AndroidInstantRuntime.support(change, "28170")) {
            change.ipc$dispatch("28170", new Object[]{this, i, obj});
            return;
        }
        // Example: decode(2, 50L) sets memberCount to 50 and leaves activeMemberCount untouched,
        // since that field changes only through id 3.
        switch (i) {
            case 1:
                this.briefUids = (List) obj;
                break;
            case 2:
                this.memberCount = (Long) obj;
                break;
            case 3:
                this.activeMemberCount = (Long) obj;
                break;
            case 4:
                this.hideMobileSwitch = (Boolean) obj;
                break;
            case 5:
                this.deptGroupAutoAddUserSwitch = (Boolean) obj;
                break;
            case 6:
                this.hasCreateDeptGroup = (Boolean) obj;
                break;
            case 7:
                this.nodelist = (OrgNodeItemModelList) obj;
                break;
            case 8:
                this.isRegisterOnWeb = (Boolean) obj;
                break;
            case 9:
                this.account = (String) obj;
                break;
            case 10:
                this.authStatus = (Integer) obj;
                break;
            case 11:
                this.orgId = (Long) obj;
                break;
            case 12:
                this.hasCreateAllEmpGroup = (Boolean) obj;
                break;
            case 13:
                this.authTitleText = (String) obj;
                break;
            case 14:
                this.authStatusText = (String) obj;
                break;
            case 15:
                this.mailStatus = (Integer) obj;
                break;
            case 16:
                this.mailSettingsModel = (AgentSettingsModel) obj;
                break;
            case 17:
                this.mailDomain = (String) obj;
                break;
            case 18:
                this.mailDomainType = (Integer) obj;
                break;
            case 19:
                this.manageContactText = (String) obj;
                break;
            case 20:
                this.manageExtContactText = (String) obj;
                break;
            case 21:
                this.orgAdminPermissionModel = (OrgAdminPermissionModel) obj;
                break;
            case 22:
                this.hrManagement = (String) obj;
                break;
            case 23:
                this.hasSetBoss = (Boolean) obj;
                break;
            case 24:
                this.isLackOfOrgInfo = (Boolean) obj;
                break;
            case 25:
                this.inRemoveProcess = (Boolean) obj;
                break;
            case 26:
                this.canForceRemove = (Boolean) obj;
                break;
            case 27:
                // removeActionDate is a Long rather than a Date, so it must arrive as a Long
                // value; a Date object here would throw ClassCastException.
                this.removeActionDate = (Long) obj;
                break;
            case 28:
                this.shortNameAuthModel = (OrgShortNameAuthModel) obj;
                break;
            // Missing ids leave their fields null, so every Boolean switch here has three states:
            // true, false or never received.
            default:
                break;
        }
    }
}
