/*
 * Holds an iconMediaId, a list of OrgDeptNodeModel depts and an industryCode. Each is written by
 * decode when it is called with the id from that field's @FieldId; other ids do nothing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class TemplateModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(2)
    public List<OrgDeptNodeModel> depts;
    @FieldId(1)
    public String iconMediaId;
    @FieldId(3)
    public Integer industryCode;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29226")) {
            $ipChange.ipc$dispatch("29226", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.iconMediaId = (String) obj;
        } else if (i == 2) {
            this.depts = (List) obj;
        } else if (i == 3) {
            this.industryCode = (Integer) obj;
        }
    }
}
