/*
 * Describes one employee's membership in an organization, assigned field by field through decode
 * as a decoder delivers a field number and a value. Ids 1 to 34 each map to exactly one public
 * field with the same @FieldId. The switch follows numeric order, while the declarations run from
 * 34 down with 33 placed last, so adding a field needs both a new annotated declaration and a
 * matching case. Every field is a wrapper or reference type, so any field whose id never arrives
 * stays null and must be null-checked before unboxing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgEmployeeModel implements Marshal {
    /**
     * Shared across all instances and checked at the start of decode, before any field is
     * assigned.
     */
    private static transient IpChange $ipChange;
    @FieldId(34)
    public String orgNickNamePinyin;
    @FieldId(32)
    public Long ver;
    @FieldId(31)
    public String extension;
    @FieldId(30)
    public String jobNumber;
    @FieldId(29)
    public Boolean isDeptManager;
    @FieldId(28)
    public String companyName;
    @FieldId(27)
    public String orgUserMobileDesensitize;
    @FieldId(26)
    public Integer subChannelStatus;
    @FieldId(25)
    public String deptName;
    @FieldId(24)
    public String followerEmpName;
    @FieldId(23)
    public Boolean isMainOrg;
    @FieldId(22)
    public List<LabelModel> labels;
    @FieldId(21)
    public List<Integer> roles;
    @FieldId(20)
    public String orgAuthEmail;
    @FieldId(19)
    public WorkStatusModel workStatus;
    @FieldId(18)
    public Integer role;
    @FieldId(17)
    public String orgMasterDisplayName;
    @FieldId(16)
    public String orgMasterStaffId;
    @FieldId(15)
    public String orgStaffId;
    @FieldId(14)
    public List<OrgDeptModel> depts;
    @FieldId(13)
    public String orgEmail;
    @FieldId(12)
    public String orgTitle;
    @FieldId(11)
    public String orgAvatarMediaId;
    @FieldId(10)
    public String orgNickName;
    @FieldId(9)
    public String orgUserNamePinyin;
    @FieldId(8)
    public String orgUserName;
    @FieldId(7)
    public String stateCode;
    @FieldId(6)
    public String orgUserMobile;
    @FieldId(5)
    public String orgName;
    @FieldId(4)
    public Long orgId;
    @FieldId(3)
    public Boolean hasSubordinate;
    @FieldId(2)
    public Long masterUid;
    @FieldId(1)
    public Long uid;
    /**
     * Declared after uid although its id is 33; only the number, not the position, decides which
     * case of decode sets it.
     */
    @FieldId(33)
    public List<OrgDeptModel> empLabelScopes;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        // If support accepts this method's key, the id and value are forwarded to ipc$dispatch
        // together with this, and nothing below runs.
        if (AndroidInstantRuntime.support(change, "27944")) {
            change.ipc$dispatch("27944", new Object[]{this, i, obj});
            return;
        }
        // Example: decode(4, 1001L) stores 1001 in orgId, but decode(4, 1001) with an Integer
        // throws ClassCastException because the cast targets Long.
        switch (i) {
            case 1:
                this.uid = (Long) obj;
                break;
            case 2:
                this.masterUid = (Long) obj;
                break;
            case 3:
                this.hasSubordinate = (Boolean) obj;
                break;
            case 4:
                this.orgId = (Long) obj;
                break;
            case 5:
                this.orgName = (String) obj;
                break;
            case 6:
                this.orgUserMobile = (String) obj;
                break;
            case 7:
                this.stateCode = (String) obj;
                break;
            case 8:
                this.orgUserName = (String) obj;
                break;
            case 9:
                this.orgUserNamePinyin = (String) obj;
                break;
            case 10:
                this.orgNickName = (String) obj;
                break;
            case 11:
                this.orgAvatarMediaId = (String) obj;
                break;
            case 12:
                this.orgTitle = (String) obj;
                break;
            case 13:
                this.orgEmail = (String) obj;
                break;
            case 14:
                // Both depts and empLabelScopes (id 33) are raw List casts into
                // List<OrgDeptModel>, so the element type is enforced only when elements are read.
                this.depts = (List) obj;
                break;
            case 15:
                this.orgStaffId = (String) obj;
                break;
            case 16:
                this.orgMasterStaffId = (String) obj;
                break;
            case 17:
                this.orgMasterDisplayName = (String) obj;
                break;
            case 18:
                this.role = (Integer) obj;
                break;
            case 19:
                this.workStatus = (WorkStatusModel) obj;
                break;
            case 20:
                this.orgAuthEmail = (String) obj;
                break;
            case 21:
                // roles keeps a list of Integer values beside the single Integer in role (id 18);
                // decode sets each one independently and never derives one from the other.
                this.roles = (List) obj;
                break;
            case 22:
                this.labels = (List) obj;
                break;
            case 23:
                this.isMainOrg = (Boolean) obj;
                break;
            case 24:
                this.followerEmpName = (String) obj;
                break;
            case 25:
                this.deptName = (String) obj;
                break;
            case 26:
                this.subChannelStatus = (Integer) obj;
                break;
            case 27:
                this.orgUserMobileDesensitize = (String) obj;
                break;
            case 28:
                this.companyName = (String) obj;
                break;
            case 29:
                this.isDeptManager = (Boolean) obj;
                break;
            case 30:
                this.jobNumber = (String) obj;
                break;
            case 31:
                this.extension = (String) obj;
                break;
            case 32:
                this.ver = (Long) obj;
                break;
            case 33:
                this.empLabelScopes = (List) obj;
                break;
            case 34:
                this.orgNickNamePinyin = (String) obj;
                break;
            // Unknown ids, including 0, negatives and anything above 34, are ignored without
            // error, and all fields stay unchanged.
            default:
                break;
        }
    }
}
