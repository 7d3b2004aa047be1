/*
 * Holds three Double values, idxTotal, idxEfficiency and idxCarbon, set one at a time by decode
 * from indices 1 to 3.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DingIndexModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Double idxTotal;
    @FieldId(2)
    public Double idxEfficiency;
    @FieldId(3)
    public Double idxCarbon;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65263")) {
            $ipChange.ipc$dispatch("65263", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Each cast is to Double, so an integral value boxed as Integer or Long throws
        // ClassCastException; null leaves the field null.
        switch (index) {
            case 1:
                idxTotal = (Double) object;
                break;
            case 2:
                idxEfficiency = (Double) object;
                break;
            case 3:
                idxCarbon = (Double) object;
                break;
        }
    }
}
