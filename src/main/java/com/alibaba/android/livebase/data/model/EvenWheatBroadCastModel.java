/*
 * Carries a broadcast about EvenWheat users in a conversation channel, filled one field at a time
 * by decode, which maps each @FieldId number to the matching field.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class EvenWheatBroadCastModel implements Marshal {
    @FieldId(1)
    public String cid;
    @FieldId(4)
    public Integer eventId;
    @FieldId(2)
    public String channelId;
    @FieldId(3)
    public List<Long> uids;

    public void decode(int i, Object obj) {
        switch (i) {
            case 1:
                this.cid = (String) obj;
                return;
            case 2:
                this.channelId = (String) obj;
                return;
            case 3:
                // Raw cast: the list's elements are not checked, so a wrong element type fails
                // only when a Long is read from it.
                this.uids = (List) obj;
                return;
            case 4:
                this.eventId = (Integer) obj;
                return;
            default:
                return;
        }
    }
}
