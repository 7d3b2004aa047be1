/*
 * Holds a code string and an Integer source, filled through decode by @FieldId index 1 or 2.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class DecryptCodeParamModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String code;
    @FieldId(2)
    public Integer source;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65252")) {
            $ipChange.ipc$dispatch("65252", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // source stays boxed, so null is stored as null; a Long value throws ClassCastException
        // because wrapper types are not converted.
        switch (index) {
            case 1:
                code = (String) object;
                break;
            case 2:
                source = (Integer) object;
                break;
        }
    }
}
