/*
 * Splash settings decoded from id and value pairs: a mediaId and actUrl, Long start and end,
 * Integer duration, type and priority, and a splashId. AdsSplashStyleModel is reached through
 * field id 11 of AdsPositionStyleModel.
 */
package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AdsSplashStyleModel implements Marshal {

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public String actUrl;

    /**
     * start and end are Longs, so ids 3 and 4 must arrive boxed as Long; an Integer value there
     * fails the cast.
     */
    @FieldId(3)
    public Long start;

    @FieldId(4)
    public Long end;

    @FieldId(5)
    public Integer duration;

    @FieldId(6)
    public Integer type;

    @FieldId(7)
    public Integer priority;

    @FieldId(8)
    public String splashId;


    public AdsSplashStyleModel() {
    }

    @Override
    public void decode(int i, Object o) {
        // An id outside 1 to 8 matches no case, so the method returns with no field changed.
        switch (i) {
            case 1:
                this.mediaId = (String)o;
                break;
            case 2:
                this.actUrl = (String)o;
                break;
            case 3:
                this.start = (Long) o;
                break;
            case 4:
                this.end = (Long) o;
                break;
            case 5:
                this.duration = (Integer) o;
                break;
            case 6:
                this.type = (Integer) o;
                break;
            case 7:
                this.priority = (Integer)o;
                break;
            case 8:
                this.splashId = (String)o;
                break;
        }
    }
}
