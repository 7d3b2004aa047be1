/*
 * IDL wire model for one key/value pair of a recognized card. decode is called once per field with
 * the number from its FieldId annotation: 1 fills key and 2 fills value.
 */
package com.alibaba.dingtalk.scanbase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardInfo implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String key;

    @FieldId(2)
    public String value;


    /**
     * Ids other than 1 and 2 are ignored; a value of the wrong type for its id throws
     * ClassCastException at the cast.
     */
    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "942")) {
            ipChange.ipc$dispatch("942", new Object[]{this, i, o});
        } else if (i == 1) {
            key = (String) o;
        } else if (i == 2) {
            value = (String) o;
        }
    }
}
