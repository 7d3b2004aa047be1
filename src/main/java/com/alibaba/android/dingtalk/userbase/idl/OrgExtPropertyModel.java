/*
 * Stores one name/value pair of an organization extension property, filled through decode by field
 * id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * organization extension property
 */
public final class OrgExtPropertyModel implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * extension item name
     */
    @FieldId(1)
    public String itemName;
    /**
     * extension item value
     */
    @FieldId(2)
    public String itemValue;

    @Override
    public void decode(int i, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28022")) {
            change.ipc$dispatch("28022", new Object[]{this, i, obj});
        } else if (i != 1) {
            if (i == 2) {
                this.itemValue = (String) obj;
            }
        } else {
            this.itemName = (String) obj;
        }
    }
}
