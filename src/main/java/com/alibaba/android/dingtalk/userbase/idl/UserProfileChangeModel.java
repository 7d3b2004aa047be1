/*
 * Holds a time, a uid and an extension string, set by decode from ids 1, 2 and 3. A call with any
 * other id leaves the object as it was.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserProfileChangeModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(3)
    public String extension;
    @FieldId(1)
    public Long time;
    @FieldId(2)
    public Long uid;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29592")) {
            $ipChange.ipc$dispatch("29592", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.time = (Long) obj;
        } else if (i == 2) {
            this.uid = (Long) obj;
        } else if (i == 3) {
            this.extension = (String) obj;
        }
    }
}
