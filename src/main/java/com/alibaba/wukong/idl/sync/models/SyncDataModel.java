/*
 * Holds one record as an integer object type and a raw byte payload, filled one field per decode
 * call, with each catalog number matching the FieldId of the field it sets.
 */
package com.alibaba.wukong.idl.sync.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncDataModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer objectType;
    @FieldId(2)
    public byte[] data;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"17951")) {
            ipChange.ipc$dispatch("17951",new Object[]{this,catalog,value});
            return;
        }
        // An unknown catalog changes nothing, and a value of the wrong type throws
        // ClassCastException.
        switch (catalog) {
            case 1:
                this.objectType = (Integer) value;
                break;
            case 2:
                this.data = (byte[]) value;
                break;
        }
    }
}
