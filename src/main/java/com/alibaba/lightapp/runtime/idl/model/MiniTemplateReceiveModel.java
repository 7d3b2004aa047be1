/*
 * Pairs a template id with a receive string, which `decode` sets from field numbers 1 and 2 to
 * match their `@FieldId` values.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateReceiveModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String templateid;
    @FieldId(2)
    public String receive;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58373")) {
            change.ipc$dispatch("58373", new Object[]{this, i, o});
            return;
        }
        // Numbers other than 1 and 2 return without any change, while a null value passes the cast
        // and clears the field.
        if (i != 1) {
            if (i == 2) {
                this.receive = (String) o;
                return;
            }
            return;
        }
        this.templateid = (String) o;
    }
}
