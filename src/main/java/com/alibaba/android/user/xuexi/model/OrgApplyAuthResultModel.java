/*
 * Result of an authorization application lookup: whether an application exists, its nested
 * OrgApplyAuthStatusModel and an application type code. decode assigns the field for ids 1 to 3
 * and ignores any other id.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgApplyAuthResultModel implements Marshal {

    /**
     * TYPE_AUTH and TYPE_CHANGE are the only applyType values named in this class; code 1 has no
     * constant here.
     */
    public static final int TYPE_AUTH = 0;

    public static final int TYPE_CHANGE = 2;

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Boolean isApplied;

    @FieldId(2)
    public OrgApplyAuthStatusModel applyAuthStatus;

    @FieldId(3)
    public Integer applyType;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80882")) {
            ipcSwitcher.ipc$dispatch("80882", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.isApplied = (Boolean) value;
        } else if (fieldId == 2) {
            this.applyAuthStatus = (OrgApplyAuthStatusModel) value;
        } else if (fieldId == 3) {
            this.applyType = (Integer) value;
        }
    }
}
