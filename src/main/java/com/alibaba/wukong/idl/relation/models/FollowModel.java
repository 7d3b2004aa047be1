/*
 * Holds one follow relation, made of an openId, status, tag and lastModify. decode fills it one
 * field per call by @FieldId number from 1 to 4. Other ids change nothing, and a value of the
 * wrong type throws ClassCastException at its cast.
 */
package com.alibaba.wukong.idl.relation.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FollowModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(4)
    public Long lastModify;

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public Long tag;

    public FollowModel() {
    }

    @Override
    public void decode(int i, Object fieldValue) {
        // When support returns true, decode sets nothing and forwards this, the id and the value
        // to $ipChange.ipc$dispatch.
        if (!AndroidInstantRuntime.support($ipChange, "8787")) {
            switch (i) {
                case 1:
                    this.openId = (Long) fieldValue;
                    break;
                case 2:
                    this.status = (Integer) fieldValue;
                    break;
                case 3:
                    // Id 3 is tag and id 4 is lastModify, matching the annotations rather than the
                    // declaration order.
                    this.tag = (Long) fieldValue;
                    break;
                case 4:
                    this.lastModify = (Long) fieldValue;
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("8787", new Object[]{this, i, fieldValue});
        }
    }
}
