/*
 * Wraps a list of channel info models plus an RTC switch flag; decode sets infoModels for id 1 and
 * newRtcSwitch for id 2, and ignores other ids.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class LiveInfoRspModel implements Marshal {
    @FieldId(1)
    public List<LiveChannelInfoModel> infoModels;
    @FieldId(2)
    public Boolean newRtcSwitch;

    public void decode(int i, Object obj) {
        if (i == 1) {
            this.infoModels = (List) obj;
        } else if (i == 2) {
            this.newRtcSwitch = (Boolean) obj;
        }
    }
}
