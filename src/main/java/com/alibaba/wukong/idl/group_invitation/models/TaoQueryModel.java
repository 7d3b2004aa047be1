/*
 * Carries a password request: type and dest integers under field ids 1 and 2, and a cid under
 * field id 3, filled through decode.
 */
package com.alibaba.wukong.idl.group_invitation.models;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 淘口令请求
 *
 */
public final class TaoQueryModel implements Marshal {
    public static transient volatile IpChange $ipChange;

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public Integer dest;

    @FieldId(3)
    public String cid;

    /**
     * Each call sets at most one field, so a model is complete only after decode has run for ids
     * 1, 2 and 3; other ids are dropped, and a set $ipChange takes over the whole call.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        if (!(($ipChange != null) && ($ipChange instanceof IpChange))) {
            switch (fieldId) {
                case 1:
                    this.type = (Integer) value;
                    break;
                case 2:
                    this.dest = (Integer) value;
                    break;
                case 3:
                    this.cid = (String) value;
                    break;
                default:
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(fieldId), value});
        }
    }

}
