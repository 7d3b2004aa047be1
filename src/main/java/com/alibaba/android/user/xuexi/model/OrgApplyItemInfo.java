/*
 * Summary row for one organization application in a list. It holds id, applicant and organization
 * names, organization total, superior names, date, status, step, type and the previous superior
 * organization name. decode switches over field ids 1 to 11, assigns the matching field and
 * returns after each case, and other ids leave the object unchanged. Instances are collected in
 * OrgApplyListStatusResultModel.applyList.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgApplyItemInfo implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long applyId;

    @FieldId(2)
    public String applyName;

    @FieldId(3)
    public String orgName;

    @FieldId(4)
    public Integer orgTotal;

    @FieldId(5)
    public String superOrgName;

    @FieldId(6)
    public String superUserName;

    @FieldId(7)
    public Long applyDate;

    @FieldId(8)
    public Integer status;

    @FieldId(9)
    public Integer applyStep;

    @FieldId(10)
    public Integer applyType;

    /**
     * oldSuperOrgName is last at id 11, after applyStep and applyType, while
     * OrgApplyAuthStatusModel puts the same field at id 10, so ids cannot be copied between the
     * two classes.
     */
    @FieldId(11)
    public String oldSuperOrgName;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80890")) {
            ipcSwitcher.ipc$dispatch("80890", new Object[]{this, fieldId, value});
            return;
        }
        // Each case casts the value to the field's wrapper type; a mismatched type throws
        // ClassCastException, while null simply clears that field.
        switch (fieldId) {
            case 1:
                this.applyId = (Long) value;
                return;
            case 2:
                this.applyName = (String) value;
                return;
            case 3:
                this.orgName = (String) value;
                return;
            case 4:
                this.orgTotal = (Integer) value;
                return;
            case 5:
                this.superOrgName = (String) value;
                return;
            case 6:
                this.superUserName = (String) value;
                return;
            case 7:
                this.applyDate = (Long) value;
                return;
            case 8:
                this.status = (Integer) value;
                return;
            case 9:
                this.applyStep = (Integer) value;
                return;
            case 10:
                this.applyType = (Integer) value;
                return;
            case 11:
                this.oldSuperOrgName = (String) value;
                return;
            default:
                return;
        }
    }
}
