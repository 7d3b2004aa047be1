/*
 * Carries one organization relation: org, department and union org ids and names, a QR code URL, a
 * union type and a sub-department flag. decode fills these field by field as each tag is received.
 * A field stays null when the payload omits its tag.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 组织关系model,目前用于真实名单组织关系
 */
public final class OrgUnionModel implements Marshal {
    @FieldId(1)
    public Long   orgId;
    @FieldId(2)
    public Long   deptId;
    @FieldId(3)
    public Long   unionOrgId;
    @FieldId(4)
    public String orgName;
    @FieldId(5)
    public String deptName;
    @FieldId(6)
    public String qrCodeUrl;
    @FieldId(7)
    public Integer unionType;
    @FieldId(8)
    public Boolean hasSubDept;

    @FieldId(9)
    public String  unionOrgName;

    @Override
    public void decode(int tag, Object obj) {
        // Hands the call to ipc$dispatch when AndroidInstantRuntime.support accepts $ipChange for
        // this key, and skips the switch.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28437")) {
            change.ipc$dispatch("28437", new Object[]{OrgUnionModel.this, tag, obj});
            return;
        }
        // Each case casts to the field's declared type. Tags 1 to 3 must carry a Long and tag 7 an
        // Integer; an Integer sent for tag 1 throws ClassCastException. Tags above 9 are dropped.
        switch (tag) {
            case 1:
                this.orgId = (Long) obj;
                break;
            case 2:
                this.deptId = (Long) obj;
                break;
            case 3:
                this.unionOrgId = (Long) obj;
                break;
            case 4:
                this.orgName = (String) obj;
                break;
            case 5:
                this.deptName = (String) obj;
                break;
            case 6:
                this.qrCodeUrl = (String) obj;
                break;
            case 7:
                this.unionType = (Integer) obj;
                break;
            case 8:
                this.hasSubDept = (Boolean) obj;
                break;
            case 9:
                this.unionOrgName = (String) obj;
                break;

        }
    }


    private static transient IpChange $ipChange;
}
