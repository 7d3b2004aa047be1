/*
 * Holds a reply with a new did and a message, each filled by decode under field ids 1 and 2.
 */
package com.alibaba.wukong.idl.auth.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ResetDidModel implements Marshal {

    private static transient IpChange $ipChange;

    /**
     * newDid
     */
    @FieldId(1)
    public String newDid;

    @FieldId(2)
    public String msg;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object param) {
        // With a supported replacement, $ipChange runs instead and neither field changes.
        if (AndroidInstantRuntime.support($ipChange, "17806")) {
            $ipChange.ipc$dispatch("17806", new Object[]{this, fieldId, param});
            return;
        }
        // Other ids are ignored, and non-String params throw ClassCastException.
        switch (fieldId) {
            case 1:
                newDid = (String) param;
                break;
            case 2:
                msg = (String) param;
                break;
        }
    }

}
