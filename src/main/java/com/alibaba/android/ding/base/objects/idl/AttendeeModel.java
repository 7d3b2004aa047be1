/*
 * Holds one attendee decoded from a wire message. decode receives each value with its numeric
 * field id and stores it in the public field that carries that @FieldId. Ids outside 1 to 4 are
 * ignored.
 */
package com.alibaba.android.ding.base.objects.idl;

import com.selrovel.idl.FieldId;

import unnamed.WireMessage;

public final class AttendeeModel implements WireMessage {
    @FieldId(4)
    public String address;
    @FieldId(1)
    public String alias;
    @FieldId(3)
    public Integer attendStatus;
    @FieldId(2)
    public Long uid;

    @Override // unnamed.WireMessage
    public final void decode(int fieldId, Object fieldValue) {
        // Each cast expects the boxed type declared for its id, so a value of another type throws
        // ClassCastException.
        switch (fieldId) {
            case 1:
                this.alias = (String) fieldValue;
                return;
            case 2:
                this.uid = (Long) fieldValue;
                return;
            case 3:
                this.attendStatus = (Integer) fieldValue;
                return;
            case 4:
                this.address = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}
