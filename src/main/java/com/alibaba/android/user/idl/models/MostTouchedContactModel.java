/*
 * Holds a Long uid, a Long weight and an extra string, with decode routing each value to its field
 * by index 1 to 3.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MostTouchedContactModel implements Marshal{
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long   uid;
    @FieldId(2)
    public Long   weight;
    @FieldId(3)
    public String extra;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65289")) {
            $ipChange.ipc$dispatch("65289", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Both uid and weight need Long values; an Integer fails the cast, and an unknown index
        // changes nothing.
        switch (index) {
            case 1:
                uid = (Long) object;
                break;
            case 2:
                weight = (Long) object;
                break;
            case 3:
                extra = (String) object;
                break;
        }
    }
}
