/*
 * Holds one integer type, which decode assigns for catalog 1 to match its FieldId.
 */
package com.alibaba.wukong.idl.sync.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncExtraTypeModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer type;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"18082")) {
            ipChange.ipc$dispatch("18082",new Object[]{this,catalog,value});
            return;
        }
        // Any other catalog is ignored, and a null value for catalog 1 sets type back to null.
        switch (catalog) {
            case 1:
                this.type = (Integer) value;
                break;
        }
    }
}
