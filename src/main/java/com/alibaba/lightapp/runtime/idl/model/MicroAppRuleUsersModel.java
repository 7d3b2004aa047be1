/*
 * Holds two lists of Long ids, one for users and one for departments, filled by decode from the
 * FieldId numbers 1 and 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class MicroAppRuleUsersModel implements Marshal{
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<Long> uidList;

    @FieldId(2)
    public List<Long> deptIdList;

    /**
     * Both list casts are unchecked. A list whose elements are really Integer passes here and
     * throws ClassCastException only when an element is read as a Long.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58191")){
            $ipChange.ipc$dispatch("58191",new Object[]{this,i,o});
            return;
        }
        switch (i) {
            case 1:
                this.uidList = (List<Long>) o;
                break;
            case 2:
                this.deptIdList = (List<Long>) o;
            default:
                break;

        }
    }
}
