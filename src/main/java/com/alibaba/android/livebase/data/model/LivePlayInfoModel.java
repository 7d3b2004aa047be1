/*
 * Holds URLs for playing a live stream at high, normal and low quality, a replay URL, and degrade
 * URLs for high and normal only. decode stores each string by its @FieldId number.
 */
package com.alibaba.android.livebase.data.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LivePlayInfoModel implements Marshal {
    @FieldId(5)
    public String degradePlayUrlHigh;
    @FieldId(6)
    public String degradePlayUrlNormal;
    @FieldId(1)
    public String playUrlHigh;
    @FieldId(3)
    public String playUrlLow;
    @FieldId(2)
    public String playUrlNormal;
    @FieldId(4)
    public String replayUrl;

    /**
     * Ids 1 to 3 are the high, normal and low play URLs, 4 is the replay URL, and 5 and 6 are the
     * degrade pair; there is no low degrade URL.
     */
    public void decode(int i, Object obj) {
        switch (i) {
            case 1:
                this.playUrlHigh = (String) obj;
                return;
            case 2:
                this.playUrlNormal = (String) obj;
                return;
            case 3:
                this.playUrlLow = (String) obj;
                return;
            case 4:
                this.replayUrl = (String) obj;
                return;
            case 5:
                this.degradePlayUrlHigh = (String) obj;
                return;
            case 6:
                this.degradePlayUrlNormal = (String) obj;
                return;
            default:
                return;
        }
    }
}
