/*
 * Holds one entry as an Integer code, a name and a mediaId string, which decode sets from ids 1 to
 * 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class IndustryEntryModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public String mediaId;
    @Override
    public void decode(int seq, Object val) {
        if (AndroidInstantRuntime.support($ipChange,"26956")) {
            $ipChange.ipc$dispatch("26956", new Object[]{this, seq, val});
            return;
        }
        // Ids above 3 fall through the chain with nothing stored. A Long for id 1 throws
        // ClassCastException because code is an Integer.
        if (seq == 1)
            this.code = (Integer)val;
        else if (seq == 2)
            this.name = (String)val;
        else if (seq == 3)
            this.mediaId = (String)val;
    }

}
