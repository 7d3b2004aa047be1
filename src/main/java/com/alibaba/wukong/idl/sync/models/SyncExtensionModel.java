/*
 * Holds a single integer reconnect type, which decode sets when it receives catalog 1, the FieldId
 * of that field.
 */
package com.alibaba.wukong.idl.sync.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncExtensionModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer reconnectType;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        // If support accepts $ipChange for this key, the arguments go to ipc$dispatch and the
        // switch is skipped.
        if (AndroidInstantRuntime.support(ipChange,"18012")) {
            ipChange.ipc$dispatch("18012",new Object[]{this,catalog,value});
            return;
        }
        switch (catalog) {
            case 1:
                this.reconnectType = (Integer) value;
                break;
        }
    }
}
