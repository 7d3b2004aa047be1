/*
 * Carries an ack-status query: one message id under field id 1 and a list of open ids under field
 * id 2, filled through decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;

import java.util.List;

import com.selrovel.idl.Marshal;

public final class QueryAckStatusModel implements Marshal {
    public static transient volatile IpChange $ipChange;

    @FieldId(1)
    public Long messageId;

    @FieldId(2)
    public List<Long> openIds;

    /**
     * The list cast does not check element types, so a list holding other objects passes here and
     * fails only later, when an element is read as Long.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        if (!(($ipChange != null) && ($ipChange instanceof IpChange))) {
            switch (fieldId) {
                case 1:
                    this.messageId = (Long) value;
                    break;
                case 2:
                    this.openIds = (List<Long>) value;
                    break;
                default:
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("decode.(ILjava/lang/Object;)V", new Object[]{this, new Integer(fieldId), value});
        }
    }

}
