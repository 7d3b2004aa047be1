/*
 * Holds a text and a color decoded from id/value pairs: id 1 sets text, id 2 sets color, and any
 * other id is ignored.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TagModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String text;

    @FieldId(2)
    public Integer color;

    /**
     * A value of the wrong type throws ClassCastException, and a null value sets the field to
     * null.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78479")) {
            $ipChange.ipc$dispatch("78479", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId == 2) {
                this.color = (Integer) value;
            }
        } else {
            this.text = (String) value;
        }
    }
}
