/*
 * Holds the three string attributes of an entry's encryption settings. decode fills them one call
 * at a time, and the number given by each field's @FieldId picks the field that receives the
 * value.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceDentryEncryptDetail implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * 应用ID
     */
    @FieldId(1)
    public String appId;
    /**
     * 组织ID
     */
    @FieldId(2)
    public String orgId;
    /**
     * 加密优先级
     */
    @FieldId(3)
    public String priority;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        // The same key string goes to the support check and to the dispatch, so the two must stay
        // identical. When the check passes, the replacement handles the whole call and the switch
        // never runs.
        if (AndroidInstantRuntime.support(ipChange, "56519")) {
            ipChange.ipc$dispatch("56519", new Object[]{this, fieldId, value});
            return;
        }
        switch (fieldId) {
            case 1:
                this.appId = (String) value;
                break;
            case 2:
                this.orgId = (String) value;
                break;
            case 3:
                this.priority = (String) value;
                break;
            // Field numbers other than 1 to 3 land here and change nothing, so the object keeps
            // whatever values it already held.
            default:
                break;
        }
    }
}
