/*
 * Holds a decoded download response as a Marshal implementation. decode is called once per
 * incoming field, and the id from each field's @FieldId annotation selects which public field
 * receives the value. Fields that never arrive stay null.
 */
package com.selrovel.protocol.file.download.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class DownResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long start;
    @FieldId(2)
    public Long end;
    @FieldId(3)
    public byte[] body;
    @FieldId(4)
    public Long fileLength;
    @FieldId(5)
    public Long rangeLength;
    @FieldId(6)
    public String updateAuthCode;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        // When a handler in $ipChange supports this key, the whole call is forwarded to it and the
        // switch below never runs.
        if (AndroidInstantRuntime.support(ipChange, "5756")) {
            ipChange.ipc$dispatch("5756", new Object[]{this, fieldId, value});
            return;
        }
        // Cases 1 to 6 mirror the @FieldId numbers above. Any other id falls through and is
        // ignored, and a value of the wrong class throws ClassCastException at its cast.
        switch (fieldId) {
            case 1:
                start = (Long) value;
                break;
            case 2:
                end = (Long) value;
                break;
            case 3:
                body = (byte[]) value;
                break;
            case 4:
                fileLength = (Long) value;
                break;
            case 5:
                rangeLength = (Long) value;
                break;
            case 6:
                updateAuthCode = (String) value;
                break;
        }
    }
}
