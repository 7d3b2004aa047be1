/*
 * Wraps one Long templateId, which decode sets only for index 1.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgAttachModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long templateId;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65301")) {
            $ipChange.ipc$dispatch("65301", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // A null value clears templateId, a non-Long value throws ClassCastException, and the
        // dispatcher check above can bypass this switch.
        switch (index) {
            case 1:
                templateId = (Long) object;
                break;
        }
    }
}
