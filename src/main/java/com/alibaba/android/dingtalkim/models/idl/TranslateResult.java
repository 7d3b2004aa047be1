/*
 * Holds a result string plus its from, to and provider strings, decoded under ids 1 to 4.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TranslateResult implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String result;

    @FieldId(2)
    public String from;

    @FieldId(3)
    public String to;

    @FieldId(4)
    public String provider;

    /**
     * Uses nested checks: id 1 sets result and id 2 sets from, and only then are ids 3 and 4
     * compared, while any other id is ignored. All four values must be Strings or null, or the
     * cast throws.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78492")) {
            $ipChange.ipc$dispatch("78492", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId != 2) {
                if (fieldId == 3) {
                    this.to = (String) value;
                } else if (fieldId == 4) {
                    this.provider = (String) value;
                }
            } else {
                this.from = (String) value;
            }
        } else {
            this.result = (String) value;
        }
    }
}
