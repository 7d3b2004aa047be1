/*
 * Holds upload metadata that decode sets one field per call by @FieldId number. The fields are
 * declared in a different order from their ids, so the switch follows the annotation numbers
 * rather than declaration order.
 */
package com.alibaba.wukong.idl.log.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UploadModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(3)
    public Map<String, String> callbackParams;

    @FieldId(4)
    public Integer callbackType;

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public Long timestamp;

    @FieldId(5)
    public Integer zip;

    public UploadModel() {
    }

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object fieldValue) {
        // When support returns true, the call passes whole to $ipChange.ipc$dispatch and no field
        // changes.
        if (!AndroidInstantRuntime.support($ipChange, "17882")) {
            switch (i) {
                case 1:
                    this.mediaId = (String) fieldValue;
                    return;
                case 2:
                    this.timestamp = (Long) fieldValue;
                    return;
                case 3:
                    // Raw Map cast: only that the value is a Map or null is checked, not its entry
                    // types.
                    this.callbackParams = (Map) fieldValue;
                    return;
                case 4:
                    this.callbackType = (Integer) fieldValue;
                    return;
                case 5:
                    this.zip = (Integer) fieldValue;
                    return;
                // Ids outside 1 to 5 return without touching any field, so an unknown id never
                // fails decoding.
                default:
                    return;
            }
        } else {
            $ipChange.ipc$dispatch("17882", new Object[]{this, i, fieldValue});
        }
    }
}
