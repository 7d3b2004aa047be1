/*
 * Represents one node of an organization listing that may carry an employee, a department, a
 * label, a user profile, a permission and a count, with nodeType at id 1; decode places each value
 * for ids 1 to 9 into the field with that @FieldId.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgNodeItemModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(9)
    public LabelModel label;
    @FieldId(8)
    public String hitField;
    @FieldId(7)
    public Integer count;
    @FieldId(6)
    public UserProfileModel userProfile;
    @FieldId(5)
    public OrgPermissionModel permission;
    /**
     * Holds nodes of this same type, so a node can contain further nodes; each element must
     * already be decoded before the list reaches decode.
     */
    @FieldId(4)
    public List<OrgNodeItemModel> masterNodeList;
    @FieldId(3)
    public OrgDeptModel dept;
    @FieldId(2)
    public OrgEmployeeModel employee;
    @FieldId(1)
    public Integer nodeType;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28287")) {
            change.ipc$dispatch("28287", new Object[]{this, i, obj});
            return;
        }
        // Fields are set independently: decode never checks nodeType against which of employee,
        // dept or label is filled.
        switch (i) {
            case 1:
                this.nodeType = (Integer) obj;
                break;
            case 2:
                this.employee = (OrgEmployeeModel) obj;
                break;
            case 3:
                this.dept = (OrgDeptModel) obj;
                break;
            case 4:
                this.masterNodeList = (List) obj;
                break;
            case 5:
                this.permission = (OrgPermissionModel) obj;
                break;
            case 6:
                this.userProfile = (UserProfileModel) obj;
                break;
            case 7:
                this.count = (Integer) obj;
                break;
            case 8:
                this.hitField = (String) obj;
                break;
            case 9:
                this.label = (LabelModel) obj;
                break;
            // Unrecognized ids leave every field as it was.
            default:
                break;
        }
    }
}
