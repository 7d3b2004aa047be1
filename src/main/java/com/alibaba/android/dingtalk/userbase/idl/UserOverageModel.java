/*
 * Holds dingTimes, callMins and userRightsLevel, set by decode from ids 1, 2 and 3 as tagged by
 * @FieldId. callMins is a Long while the other two are Integer, so id 2 needs a Long value; an
 * Integer there throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserOverageModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(2)
    public Long callMins;
    @FieldId(1)
    public Integer dingTimes;
    @FieldId(3)
    public Integer userRightsLevel;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29525")) {
            $ipChange.ipc$dispatch("29525", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.dingTimes = (Integer) obj;
        } else if (i == 2) {
            this.callMins = (Long) obj;
        } else if (i == 3) {
            this.userRightsLevel = (Integer) obj;
        }
    }
}
