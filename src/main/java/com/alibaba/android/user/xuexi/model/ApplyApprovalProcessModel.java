/*
 * Holds one approval step of an application: the approver's profile, approval time, organization
 * name, status code and rejection reason. decode fills it one field at a time, mapping each
 * numeric id from the @FieldId annotations to the matching public field.
 */
package com.alibaba.android.user.xuexi.model;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class ApplyApprovalProcessModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public UserProfileModel approver;

    @FieldId(2)
    public Long approvalTime;

    @FieldId(3)
    public String orgName;

    @FieldId(4)
    public Integer applyStatus;

    @FieldId(5)
    public String rejectReason;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        // If the IpChange hook supports this method key, the whole call is handed to it and no
        // field is set here.
        if (AndroidInstantRuntime.support(ipcSwitcher, "80857")) {
            ipcSwitcher.ipc$dispatch("80857", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.approver = (UserProfileModel) value;
        } else if (fieldId == 2) {
            this.approvalTime = (Long) value;
        } else if (fieldId == 3) {
            this.orgName = (String) value;
        } else if (fieldId == 4) {
            this.applyStatus = (Integer) value;
        } else if (fieldId == 5) {
            this.rejectReason = (String) value;
        }
    }
}
