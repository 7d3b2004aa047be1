/*
 * Detailed state of one organization authorization application: applicant profile, organization
 * and superior names, date, status code, approval steps, step and type codes. decode switches on
 * field ids 1 to 13, assigns the matching public field and returns after each case, and ignores
 * any other id. The approval steps for id 11 must already arrive as a List.
 */
package com.alibaba.android.user.xuexi.model;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class OrgApplyAuthStatusModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long applyId;

    @FieldId(2)
    public UserProfileModel applyer;

    @FieldId(3)
    public Boolean isCertify;

    @FieldId(4)
    public String orgName;

    @FieldId(5)
    public String superOrgName;

    @FieldId(6)
    public String superUserName;

    /**
     * applyDate is a Long kept as delivered; this class does no unit conversion.
     */
    @FieldId(7)
    public Long applyDate;

    @FieldId(8)
    public Integer status;

    @FieldId(9)
    public String ext;

    @FieldId(10)
    public String oldSuperOrgName;

    @FieldId(11)
    public List<ApplyApprovalProcessModel> applyApprovalProcessModels;

    @FieldId(12)
    public Integer applyStep;

    @FieldId(13)
    public Integer applyType;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        // When the hook supports the key, the call is forwarded and the return skips the switch.
        if (AndroidInstantRuntime.support(ipcSwitcher, "80885")) {
            ipcSwitcher.ipc$dispatch("80885", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                this.applyId = (Long) value;
                return;
            case 2:
                this.applyer = (UserProfileModel) value;
                return;
            case 3:
                this.isCertify = (Boolean) value;
                return;
            case 4:
                this.orgName = (String) value;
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
                this.ext = (String) value;
                return;
            case 10:
                this.oldSuperOrgName = (String) value;
                return;
            case 11:
                // The raw List cast is unchecked, so any List is accepted here, and a wrong
                // element type only fails when an element is read as ApplyApprovalProcessModel.
                this.applyApprovalProcessModels = (List) value;
                return;
            case 12:
                this.applyStep = (Integer) value;
                return;
            case 13:
                this.applyType = (Integer) value;
                return;
            default:
                return;
        }
    }
}
