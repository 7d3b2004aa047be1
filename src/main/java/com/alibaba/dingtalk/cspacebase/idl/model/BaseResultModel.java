/*
 * Holds a success flag with an error code and message, filled one field at a time by decode using
 * the ids in the FieldId annotations. FavoriteModelV2 embeds it as field 8.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BaseResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(2)
    public String errorCode;
    @FieldId(3)
    public String errorMessage;
    @FieldId(1)
    public Boolean success;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3392")) {
            ipChange.ipc$dispatch("3392", new Object[]{this, new Integer(i), obj});
            return;
        }
        switch (i) {
            case 1:
                this.success = (Boolean) obj;
                return;
            case 2:
                this.errorCode = (String) obj;
                return;
            case 3:
                this.errorMessage = (String) obj;
                return;
            default:
                return;
        }
    }
}
