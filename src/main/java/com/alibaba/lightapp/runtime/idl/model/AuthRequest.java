/*
 * Request fields: an app_key, a version, an int qg_status and a from_app_key. decode sets them by
 * ids 1 to 4 and ignores other ids.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AuthRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String app_key;

    @FieldId(2)
    public String version;

    /**
     * Primitive int, so it starts at 0 and has no null state, unlike the boxed Integer fields in
     * the other models.
     */
    @FieldId(3)
    public int qg_status;

    @FieldId(4)
    public String from_app_key;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57984")) {
            ipChange.ipc$dispatch("57984", new Object[]{this, i, o});
            return;
        }
        switch (i){
            case 1:
                this.app_key = (String) o;
                break;
            case 2:
                this.version = (String) o;
                break;
            case 3:
                // The Integer cast is unboxed into the int field, so decode(3, null) throws
                // NullPointerException and a Long value throws ClassCastException.
                this.qg_status = (Integer) o;
                break ;
            case 4:
                this.from_app_key = (String) o;
                break ;
        }
    }
}
