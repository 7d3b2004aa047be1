/*
 * Wire model used as the element type of CallTypeRspModel.bizCallNumInfos. It holds a contact
 * name, a list of numbers, an orgId and corpId, a String-to-Integer ispMap and a list of admin
 * uids. decode stores each incoming value in the field whose FieldId matches.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CallNumInfo implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public String contactName;

    @FieldId(2)
    public List<String> numList;

    @FieldId(3)
    public Long orgId;

    @FieldId(4)
    public String corpId;

    @FieldId(5)
    public Map<String, Integer> ispMap;

    @FieldId(6)
    public List<Long> adminUidList;

    public CallNumInfo() {
    }

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60260")) {
            $ipChange.ipc$dispatch("60260", new Object[]{this, fieldId, fieldValue});
        } else {
            // Ids 1 to 6 match the FieldId annotations above, and unknown ids are ignored. Lists
            // and the map are stored through raw casts, so their element types are checked only
            // when an element is read later.
            switch (fieldId) {
                case 1:
                    this.contactName = (String) fieldValue;
                    break;
                case 2:
                    this.numList = (List) fieldValue;
                    break;
                case 3:
                    this.orgId = (Long) fieldValue;
                    break;
                case 4:
                    this.corpId = (String) fieldValue;
                    break;
                case 5:
                    this.ispMap = (Map) fieldValue;
                    break;
                case 6:
                    // This case is last, so it needs no break to avoid falling through.
                    this.adminUidList = (List) fieldValue;
            }

        }
    }
}
