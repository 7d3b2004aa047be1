/*
 * Pairs an EvenWheat broadcast with a sync time; decode stores the broadcast for id 1 and syncTime
 * for id 2, and drops any other id.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveSyncEvenWheatModel implements Marshal {
    @FieldId(1)
    public EvenWheatBroadCastModel evenWheatBroadCastModel;
    @FieldId(2)
    public Long syncTime;

    public void decode(int i, Object obj) {
        if (i == 1) {
            this.evenWheatBroadCastModel = (EvenWheatBroadCastModel) obj;
        } else if (i == 2) {
            this.syncTime = (Long) obj;
        }
    }
}
