/*
 * Carries a single Long uid, set by decode only when the index is 1.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class DecryptCodeModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65246")) {
            $ipChange.ipc$dispatch("65246", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // The value must be a Long or null; a boxed Integer fails the cast.
        switch (index) {
            case 1:
                uid = (Long) object;
                break;
        }
    }
}
