/*
 * Carries three strings, an app id, a corp id and a data payload, which decode sets from field ids
 * 1 to 3.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OapiPushModel implements Marshal{
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appId;

    @FieldId(2)
    public String corpId;

    @FieldId(3)
    public String data;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        // When the runtime supports this method's key, decode passes this, the id and the value to
        // ipc$dispatch and returns without assigning anything.
        if (AndroidInstantRuntime.support(change, "78431")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78431", args);
            return;
        }
        switch (fieldId) {
            case 1:
                this.appId = (String) value;
                break;
            case 2:
                this.corpId = (String) value;
                break;
            case 3:
                this.data = (String) value;
                break;
        }
    }
}
