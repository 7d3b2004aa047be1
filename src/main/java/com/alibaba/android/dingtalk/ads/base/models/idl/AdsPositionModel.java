/*
 * Top-level record for one position. decode assigns an id, a Long ver, a priority and an adsId,
 * and takes field ids 3 and 4 as already-built AdsPositionLifecycleModel and AdsPositionStyleModel
 * objects. Here ver is a Long, unlike the String ver in the lifecycle model.
 */
package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AdsPositionModel implements Marshal {

    @FieldId(1)
    public String id;

    @FieldId(2)
    public Long ver;

    @FieldId(3)
    public AdsPositionLifecycleModel lifecycle;

    @FieldId(4)
    public AdsPositionStyleModel style;

    @FieldId(5)
    public Integer priority;

    @FieldId(6)
    public String adsId;

    public AdsPositionModel() {
    }

    @Override
    public void decode(int i, Object o) {
        // Cases 3 and 4 cast the value directly, so the caller must have decoded the nested object
        // before passing it in. Unknown ids are ignored.
        switch (i) {
            case 1:
                this.id = (String)o;
                break;
            case 2:
                this.ver = (Long)o;
                break;
            case 3:
                this.lifecycle = (AdsPositionLifecycleModel)o;
                break;
            case 4:
                this.style = (AdsPositionStyleModel)o;
                break;
            case 5:
                this.priority = (Integer)o;
                break;
            case 6:
                this.adsId = (String)o;
                break;
        }
    }
}
