/*
 * Holds one record with eight values, each set by decode from the id in that field's @FieldId
 * annotation, so a record is filled by calling decode once per id. Ids outside 1 to 8 fall to the
 * default branch and change nothing. A value of the wrong type makes the cast throw
 * ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class SearchRecord implements Marshal {
    private static transient IpChange $ipChange;
    
    @FieldId(3)
    public String desc;
    @FieldId(8)
    public Map<String, String> extension;
    @FieldId(6)
    public Long id;
    @FieldId(1)
    public String kind;
    @FieldId(5)
    public Long sendTime;
    @FieldId(4)
    public String senderName;
    @FieldId(7)
    public String subId;
    @FieldId(2)
    public String title;
    
    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "29079")) {
            $ipChange.ipc$dispatch("29079", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Each case returns at once, so exactly one field is written per call. A null obj is
        // stored as null, because casting null never fails.
        switch (i) {
            case 1:
                this.kind = (String) obj;
                return;
            case 2:
                this.title = (String) obj;
                return;
            case 3:
                this.desc = (String) obj;
                return;
            case 4:
                this.senderName = (String) obj;
                return;
            case 5:
                this.sendTime = (Long) obj;
                return;
            case 6:
                this.id = (Long) obj;
                return;
            case 7:
                this.subId = (String) obj;
                return;
            // The raw Map cast does not check key or value types, so a map holding other types
            // fails only when its entries are read as String.
            case 8:
                this.extension = (Map) obj;
                return;
            default:
                return;
        }
    }
}
