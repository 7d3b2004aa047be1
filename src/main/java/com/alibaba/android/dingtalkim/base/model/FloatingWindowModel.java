/*
 * IDL counterpart of FloatWindowObject. The marshaller calls decode with each field's @FieldId tag
 * and its decoded value, and decode stores it in cid (1), type (2), bizId (3) or bizType (4).
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FloatingWindowModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(3)
    public Long bizId;
    @FieldId(4)
    public String bizType;
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public Integer type;

    @Override
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17451")) {
            ipChange.ipc$dispatch("17451", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.bizType = (String) obj;
                    }
                } else {
                    this.bizId = (Long) obj;
                }
            } else {
                this.type = (Integer) obj;
            }
        } else {
            this.cid = (String) obj;
        }
    }
}
