/*
 * Carries an invitation result: a password string under field id 1 and a cid under field id 2,
 * filled in one field at a time through decode.
 */
package com.alibaba.wukong.idl.group_invitation.models;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 淘口令
 *
 */
public final class InvitationModel implements Marshal {
    public static transient volatile IpChange $ipChange;

    @FieldId(1)
    public String taoPassword;

    @FieldId(2)
    public String cid;

    /**
     * Assigns value to the field that matches fieldId, casting it to String, and ignores unknown
     * ids; when $ipChange is set, the whole call goes to ipc$dispatch instead.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        if (!(($ipChange != null) && ($ipChange instanceof IpChange))) {
            switch (fieldId) {
                case 1:
                    this.taoPassword = (String) value;
                    break;
                case 2:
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
