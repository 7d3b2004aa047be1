/*
 * Pairs a channel info model with a sync time; decode sets the model for id 1 and syncTime for id
 * 2, and ignores other ids.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveSyncChannelModel implements Marshal {
    @FieldId(1)
    public LiveChannelInfoModel liveChannelInfoModel;
    @FieldId(2)
    public Long syncTime;

    public void decode(int i, Object obj) {
        if (i == 1) {
            this.liveChannelInfoModel = (LiveChannelInfoModel) obj;
        } else if (i == 2) {
            this.syncTime = (Long) obj;
        }
    }
}
