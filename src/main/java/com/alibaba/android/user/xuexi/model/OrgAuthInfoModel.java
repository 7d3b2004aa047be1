/*
 * Holds a superior organization's numeric id and name. decode sets supOrgId for field id 1 and
 * supOrgName for id 2 and skips other ids, but hands the call to the IpChange hook instead when
 * the hook supports the method key.
 */
package com.alibaba.android.user.xuexi.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgAuthInfoModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long supOrgId;

    @FieldId(2)
    public String supOrgName;

    public void decode(int fieldId, Object value) {
        IpChange ipcSwitcher = $ipChange;
        if (AndroidInstantRuntime.support(ipcSwitcher, "80905")) {
            ipcSwitcher.ipc$dispatch("80905", new Object[]{this, fieldId, value});
        } else if (fieldId == 1) {
            this.supOrgId = (Long) value;
        } else if (fieldId == 2) {
            this.supOrgName = (String) value;
        }
    }
}
