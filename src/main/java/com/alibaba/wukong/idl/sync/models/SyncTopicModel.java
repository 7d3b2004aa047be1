/*
 * Holds one topic's sync position as pts, highPts, seq, timestamp and a string tag, each set by
 * decode when the catalog equals its FieldId, from 1 to 5.
 */
package com.alibaba.wukong.idl.sync.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncTopicModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long pts;
    @FieldId(2)
    public Long highPts;
    @FieldId(3)
    public Long seq;
    @FieldId(4)
    public Long timestamp;
    @FieldId(5)
    public String tag;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"18284")) {
            ipChange.ipc$dispatch("18284",new Object[]{this,catalog,value});
            return;
        }
        // The numbering differs from SyncInfoModel: here catalog 2 is highPts and 3 is seq, so a
        // Long sent under catalog 3 sets seq, not timestamp.
        switch (catalog) {
            case 1:
                this.pts = (Long) value;
                break;
            case 2:
                this.highPts = (Long) value;
                break;
            case 3:
                this.seq = (Long) value;
                break;
            case 4:
                this.timestamp = (Long) value;
                break;
            case 5:
                this.tag = (String) value;
                break;
        }
    }
}
