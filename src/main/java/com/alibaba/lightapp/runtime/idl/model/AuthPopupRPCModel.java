/*
 * Top of the popup response chain: a status and a message, with data holding an
 * AuthPopupStyleModel, which in turn holds an AuthPopupContentModel. decode sets these fields by
 * ids 1 to 3.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class AuthPopupRPCModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * FieldId(value = 1) is the same annotation as FieldId(1), written with the element name.
     */
    @FieldId(value = 1)
    public Integer status;

    @FieldId(value = 2)
    public String message;

    @FieldId(value = 3)
    public AuthPopupStyleModel data;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57961")) {
            ipChange.ipc$dispatch("57961", new Object[]{this, i, o});
            return;
        }
        // Unknown ids are ignored. data must be an AuthPopupStyleModel or null, or the cast throws
        // ClassCastException.
        switch (i){
            case 1:
                this.status = (Integer) o;
                break;
            case 2:
                this.message = (String) o;
                break;
            case 3:
                this.data = (AuthPopupStyleModel) o;
                break;
        }
    }
}
