/*
 * Holds an id, a name and an avatar, all strings, filled by decode from ids 1, 2 and 3. A null
 * value clears the field, and a non-String value throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserModel implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(3)
    public String avatar;
    @FieldId(1)
    public String id;
    @FieldId(2)
    public String name;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        // When $ipChange supports this method, the call goes to it and none of the fields below
        // are set.
        if (AndroidInstantRuntime.support($ipChange, "29504")) {
            $ipChange.ipc$dispatch("29504", new Object[]{this, Integer.valueOf(i), obj});
        } else if (i == 1) {
            this.id = (String) obj;
        } else if (i == 2) {
            this.name = (String) obj;
        } else if (i == 3) {
            this.avatar = (String) obj;
        }
    }
}
