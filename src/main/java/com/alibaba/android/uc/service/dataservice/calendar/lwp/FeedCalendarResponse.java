/*
 * Raw calendar reply made of five string fields tagged by field id; decode fills the field whose
 * id matches and ignores any other id.
 */
package com.alibaba.android.uc.service.dataservice.calendar.lwp;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedCalendarResponse implements Marshal {

    @FieldId(1)
    public String data;

    @FieldId(5)
    public String data_str;

    @FieldId(2)
    public String message;

    @FieldId(4)
    public String sign;

    @FieldId(3)
    public String status;

    @Override
    public void decode(int _fieldId, Object _value) {
        // Field ids do not follow declaration order (status is 3, sign is 4, data_str is 5), so
        // each case must match its field's @FieldId; a value that is not a String throws
        // ClassCastException.
        switch(_fieldId) {
            case 1:
                this.data = (String) _value;
                break;
            case 2:
                this.message = (String) _value;
                break;
            case 3:
                this.status = (String) _value;
                break;
            case 4:
                this.sign = (String) _value;
                break;
            case 5:
                this.data_str = (String) _value;
                break;
        }
    }
}
