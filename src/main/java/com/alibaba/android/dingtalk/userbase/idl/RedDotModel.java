/*
 * Holds four values filled in one at a time by decode, which is called with a numeric field id and
 * its value. Each id matches the @FieldId on one field, and any id other than 1 to 4 is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RedDotModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(2)
    public String message;
    @FieldId(1)
    public Long type;
    @FieldId(4)
    public String url;
    @FieldId(3)
    public Long version;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        // When AndroidInstantRuntime.support reports a handler for this method, the call is passed
        // to $ipChange and no field is set here.
        if (AndroidInstantRuntime.support($ipChange, "29015")) {
            $ipChange.ipc$dispatch("29015", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.type = (Long) obj;
        } else if (i == 2) {
            this.message = (String) obj;
        } else if (i == 3) {
            this.version = (Long) obj;
        } else if (i == 4) {
            this.url = (String) obj;
        }
    }
}
