/*
 * Holds one alarm record that decode fills one field per call. It matches the id argument to each
 * field's @FieldId number from 1 to 5, and other ids are ignored. Fields that are never decoded
 * stay null.
 */
package com.alibaba.wukong.idl.log.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AlarmModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long localDate;

    @FieldId(2)
    public String moduleName;

    @FieldId(3)
    public Map<String, String> reason;

    @FieldId(4)
    public Integer subtype;

    @FieldId(5)
    public String subtypeDesc;

    public AlarmModel() {
    }

    @Override
    public void decode(int i, Object fieldValue) {
        // When support returns true, decode does nothing itself and hands this, the id and the
        // value to $ipChange.ipc$dispatch.
        if (!AndroidInstantRuntime.support($ipChange, "17827")) {
            switch (i) {
                case 1:
                    this.localDate = (Long) fieldValue;
                    break;
                case 2:
                    this.moduleName = (String) fieldValue;
                    break;
                case 3:
                    // The Map cast is unchecked: only the Map type is tested here, so non-String
                    // keys or values show up only later, when entries are read.
                    this.reason = (Map<String, String>) fieldValue;
                    break;
                case 4:
                    this.subtype = (Integer) fieldValue;
                    break;
                case 5:
                    this.subtypeDesc = (String) fieldValue;
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("17827", new Object[]{this, i, fieldValue});
        }
    }
}
