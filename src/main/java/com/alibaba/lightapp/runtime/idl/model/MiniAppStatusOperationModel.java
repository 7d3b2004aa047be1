/*
 * Holds a single Integer, shared, set by decode when the field number is 1. It is kept from
 * shrinking by @Keep.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class MiniAppStatusOperationModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer shared;

    /**
     * Any number other than 1 leaves shared unchanged. A non-Integer value throws
     * ClassCastException.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58223")){
            $ipChange.ipc$dispatch("58223",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: shared = (Integer) o; break;
            default: break;
        }
    }
}
