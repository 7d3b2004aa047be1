package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * version is a Long and the other two fields are Strings; each stays null until decoded, and
 * indexes other than 1 to 3 are ignored.
 */
public class GovLocationModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long    version;
    @FieldId(2)
    public String  govLocations;
    @FieldId(3)
    public String  checkCode;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65271")) {
            $ipChange.ipc$dispatch("65271", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        switch (index) {
            case 1:
                // Requires a Long; an Integer value throws ClassCastException.
                version = (Long) object;
                break;
            case 2:
                govLocations = (String) object;
                break;
            case 3:
                checkCode = (String) object;
                break;
        }
    }
}
