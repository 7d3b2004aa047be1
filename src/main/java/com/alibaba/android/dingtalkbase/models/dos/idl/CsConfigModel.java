/*
 * Holds a version number, a topic and a data string, which decode fills one field at a time. Each
 * position that decode accepts matches the FieldId on the field it sets.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CsConfigModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long version;
    @FieldId(2)
    public String topic;
    @FieldId(3)
    public String data;

    /**
     * Positions other than 1 to 3 are ignored. A value whose type does not match its position's
     * field throws ClassCastException at the cast, while a null value simply clears that field.
     */
    @Override
    public void decode(int pos, Object value) {
        final IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support accepts the handler for this key, the whole call goes
        // to ipc$dispatch and the assignments below are skipped.
        if (AndroidInstantRuntime.support(ipChange, "37552")) {
            ipChange.ipc$dispatch("37552", new Object[]{this, Integer.valueOf(pos), value});
            return;
        }
        if (pos == 1) {
            this.version = (Long) value;
        } else if (pos == 2) {
            this.topic = (String) value;
        } else if (pos == 3) {
            this.data = (String) value;
        }
    }
}
