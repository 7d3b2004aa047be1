/*
 * Decodes the outer layer of a sync switch response: a success flag, an error code, an error
 * message and, under id 4, a nested CSpaceSyncSwitchResultDataModel. The value for id 4 arrives as
 * an instance that is already built, and this method only casts it and stores the reference.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceSyncSwitchResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(4)
    public CSpaceSyncSwitchResultDataModel data;
    @FieldId(2)
    public Integer errorCode;
    @FieldId(3)
    public String errorMessage;
    @FieldId(1)
    public Boolean success;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        // Route to an installed hot patch for this method, if any.
        boolean patched = AndroidInstantRuntime.support(ipChange, "57057");
        if (!patched) {
            // Ids outside 1 to 4 reach the bare return and leave every field untouched. A value of
            // the wrong type for a known id throws ClassCastException at the cast, before anything
            // is assigned.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i == 4) {
                            this.data = (CSpaceSyncSwitchResultDataModel) obj;
                            return;
                        }
                        return;
                    }
                    this.errorMessage = (String) obj;
                    return;
                }
                this.errorCode = (Integer) obj;
                return;
            }
            this.success = (Boolean) obj;
            return;
        }
        ipChange.ipc$dispatch("57057", new Object[]{this, Integer.valueOf(i), obj});
    }
}
