/*
 * Holds an id, a text and a memberLimit, set one per decode call by matching the passed field id
 * to the @FieldId on each field, ids 1, 2 and 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TeamScaleModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(1)
    public Integer id;
    @FieldId(3)
    public Integer memberLimit;
    @FieldId(2)
    public String text;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29189")) {
            $ipChange.ipc$dispatch("29189", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.id = (Integer) obj;
        } else if (i == 2) {
            this.text = (String) obj;
        } else if (i == 3) {
            this.memberLimit = (Integer) obj;
        }
    }
}
