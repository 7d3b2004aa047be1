/*
 * Names one entry by space id and entry id, with an Integer action code for the request. decode
 * fills these fields by field number.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceInfoDentryParam implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 空间ID
     */
    @FieldId(1)
    public Long spaceId;
    /**
     * 文件夹或文件ID
     */
    @FieldId(2)
    public String id;
    /**
     * What the lookup is for (file transfer: preview or download)
     */
    @FieldId(3)
    public Integer action;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56819")) {
            ipChange.ipc$dispatch("56819", new Object[]{this, fieldId, value});
            return;
        }
        switch(fieldId) {
            case 1: this.spaceId = (Long) value; break;
            case 2: this.id = (String) value; break;
            // action is stored unchecked, so any Integer, including undefined codes, is accepted.
            // Numbers other than 1 to 3 are ignored.
            case 3: this.action = (Integer) value; break;
        }
    }
}
