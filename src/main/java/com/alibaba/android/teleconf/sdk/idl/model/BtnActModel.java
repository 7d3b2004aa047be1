/*
 * Wire model for a button action, carrying an Integer type, a superscript string and an actUrl
 * string, filled field by field through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BtnActModel implements Marshal {
    private transient static IpChange $ipChange;
    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public String superscript;

    @FieldId(3)
    public String actUrl;

    public BtnActModel() {
    }

    @Override
    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60231")) {
            $ipChange.ipc$dispatch("60231", new Object[]{this, fieldId, fieldValue});
        } else {
            // decode gets the FieldId of each incoming value. Ids 1 to 3 map to type, superscript
            // and actUrl. Any other id is ignored, and a field whose id never arrives stays null.
            switch (fieldId) {
                case 1:
                    this.type = (Integer) fieldValue;
                    break;
                case 2:
                    this.superscript = (String) fieldValue;
                    break;
                case 3:
                    this.actUrl = (String) fieldValue;
                    break;
            }
        }
    }
}
