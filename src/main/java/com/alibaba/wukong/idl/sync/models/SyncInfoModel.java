/*
 * Holds sync position data as four Long counters and two strings, each set by decode when the
 * catalog equals the field's FieldId, from 1 (pts) to 6 (topic).
 */
package com.alibaba.wukong.idl.sync.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncInfoModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long pts;
    @FieldId(2)
    public Long seq;
    @FieldId(3)
    public Long timestamp;
    @FieldId(4)
    public Long highPts;
    @FieldId(5)
    public String tooLong2Tag;
    @FieldId(6)
    public String topic;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"18125")) {
            ipChange.ipc$dispatch("18125",new Object[]{this,catalog,value});
            return;
        }
        // Catalogs 1 to 4 expect a Long and 5 and 6 expect a String; an Integer passed for a Long
        // field throws ClassCastException rather than widening, and a repeated call for the same
        // catalog overwrites the earlier value.
        switch (catalog) {
            case 1:
                this.pts = (Long) value;
                break;
            case 2:
                this.seq = (Long) value;
                break;
            case 3:
                this.timestamp = (Long) value;
                break;
            case 4:
                this.highPts = (Long) value;
                break;
            case 5:
                this.tooLong2Tag = (String) value;
                break;
            case 6:
                this.topic = (String) value;
                break;
        }
    }
}
