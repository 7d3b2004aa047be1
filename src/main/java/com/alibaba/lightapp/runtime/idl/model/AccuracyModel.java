/*
 * Holds a maximum offset and a string-to-double map, filled one field at a time by decode, where
 * each case number matches the field's FieldId value.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class AccuracyModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer maxOffset;
    @FieldId(2)
    public Map<String,Double> accuracyMap;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57849")) {
            ipChange.ipc$dispatch("57849", new Object[]{this, i, o});
            return;
        }
        // Ids other than 1 and 2 leave the object unchanged. The raw Map cast checks only the
        // container, so values that are not Double surface only when read.
        switch (i) {
            case 1:
                this.maxOffset = (Integer) o;
                return;
            case 2:
                this.accuracyMap = (Map) o;
                return;
            default:
        }
    }
}
