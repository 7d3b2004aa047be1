/*
 * Carries an Integer lifecycle, Long startTime and endTime, and a String ver, each set by decode
 * from a field id and value pair; AdsPositionModel holds it under field id 3.
 */
package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AdsPositionLifecycleModel implements Marshal {

    @FieldId(1)
    public Integer lifecycle;

    @FieldId(2)
    public Long startTime;

    @FieldId(3)
    public Long endTime;

    @FieldId(4)
    public String ver;

    public AdsPositionLifecycleModel() {
    }

    @Override
    public void decode(int i, Object o) {
        // Ids other than 1 to 4 match no case and are ignored. Ids 1 to 4 must carry an Integer, a
        // Long, a Long and a String, in that order, or the cast throws.
        switch (i) {
            case 1:
                this.lifecycle = (Integer)o;
                break;
            case 2:
                this.startTime = (Long)o;
                break;
            case 3:
                this.endTime = (Long)o;
                break;
            case 4:
                this.ver = (String)o;
                break;
        }
    }
}
