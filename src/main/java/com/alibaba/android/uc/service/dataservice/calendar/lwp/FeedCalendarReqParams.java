/*
 * Request payload for the calendar call: channel id, method name and string parameters, each
 * tagged with a field id. decode assigns a value to the field matching its id, casting it to that
 * field's type, and ignores any other id.
 */
package com.alibaba.android.uc.service.dataservice.calendar.lwp;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.Map;

public final class FeedCalendarReqParams implements Marshal {

    @FieldId(1)
    public Long channelId;

    @FieldId(2)
    public String method;

    @FieldId(3)
    public Map<String, String> paramMap = new HashMap<>();

    @Override
    public void decode(int _fieldId, Object _value) {
        switch(_fieldId) {
            case 1:
                this.channelId = (Long) _value;
                break;
            case 2:
                this.method = (String) _value;
                break;
            case 3:
                this.paramMap = (Map) _value;
                break;
        }
    }
}
