/*
 * Holds the parameters for looking up a space, by domain or by space id. decode fills the two
 * fields by field number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceInfoQueryParam implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 是否通过域名查询
     */
    @FieldId(1)
    public Boolean byDomain;
    /**
     * 空间ID
     */
    @FieldId(2)
    public Long spaceId;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56824")) {
            ipChange.ipc$dispatch("56824", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            // byDomain and spaceId are set independently, and decode accepts both, either or
            // neither being present.
            case 1: this.byDomain = (Boolean) value; break;
            case 2: this.spaceId = (Long) value; break;
        }
    }
}
