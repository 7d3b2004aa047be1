/*
 * Holds one EvenWheat user's conversation, channel, uid and audio status, set field by field
 * through decode keyed by @FieldId number.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class EvenWheatUserModel implements Marshal {
    @FieldId(4)
    public Integer audioStatus;
    @FieldId(2)
    public String channelId;
    @FieldId(1)
    public String cid;
    @FieldId(3)
    public Long uid;

    /**
     * A null obj passes every cast and clears the field; a value of the wrong type throws
     * ClassCastException; unknown ids are ignored.
     */
    public void decode(int i, Object obj) {
        switch (i) {
            case 1:
                this.cid = (String) obj;
                return;
            case 2:
                this.channelId = (String) obj;
                return;
            case 3:
                this.uid = (Long) obj;
                return;
            case 4:
                this.audioStatus = (Integer) obj;
                return;
            default:
                return;
        }
    }
}
