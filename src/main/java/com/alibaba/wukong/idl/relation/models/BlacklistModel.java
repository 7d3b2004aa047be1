/*
 * Holds one blacklist entry: an openId, an integer status and a lastModify value. decode fills
 * them one field per call according to their @FieldId numbers, and ids other than 1 to 3 are
 * ignored.
 */
package com.alibaba.wukong.idl.relation.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BlacklistModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(3)
    public Long lastModify;

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public Integer status;

    public BlacklistModel() {
    }

    @Override
    public void decode(int i, Object fieldValue) {
        // If support returns true, the switch is skipped and $ipChange.ipc$dispatch receives this,
        // the id and the value instead.
        if (!AndroidInstantRuntime.support($ipChange, "8617")) {
            switch (i) {
                case 1:
                    // Id 1 is openId even though lastModify is declared first, because the switch
                    // follows @FieldId numbers.
                    this.openId = (Long) fieldValue;
                    break;
                case 2:
                    this.status = (Integer) fieldValue;
                    break;
                case 3:
                    this.lastModify = (Long) fieldValue;
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("8617", new Object[]{this, i, fieldValue});
        }
    }
}
