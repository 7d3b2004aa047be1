/*
 * Carries the result of parsing a password: a url under field id 1 and an expiry flag under field
 * id 2, filled through decode.
 */
package com.alibaba.wukong.idl.group_invitation.models;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 淘口令解析结果
 *
 */
public final class TaoPasswordModel implements Marshal {
    public static transient volatile IpChange $ipChange;

    @FieldId(1)
    public String url;

    @FieldId(2)
    public Boolean isExpired;

    /**
     * Stores value by fieldId; a value of the wrong type throws ClassCastException, and isExpired
     * stays null if field 2 never arrives, so unboxing it unchecked would throw
     * NullPointerException.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        if (!(($ipChange != null) && ($ipChange instanceof IpChange))) {
            switch (fieldId) {
                case 1:
                    this.url = (String) value;
                    break;
                case 2:
                    this.isExpired = (Boolean) value;
                    break;
                default:
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(fieldId), value});
        }
    }

}
