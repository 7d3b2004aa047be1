/*
 * Wraps a get-token reply: success flag, result code and message, plus a nested
 * CSpaceGetTokenModel as field 4. decode copies each numbered value into its boxed field, so
 * absent fields stay null.
 */
package com.alibaba.dingtalk.cspace.idl.model.file_transfer;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceGetTokenResponse implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public Long resultCode;
    @FieldId(3)
    public String resultMsg;
    @FieldId(4)
    public CSpaceGetTokenModel data;

    @Override
    public void decode(final int fieldNumber, final Object value) {
        if (AndroidInstantRuntime.support($ipChange, "59679")) {
            $ipChange.ipc$dispatch("59679", new Object[]{this, Integer.valueOf(fieldNumber), value});
            return;
        }
        switch (fieldNumber) {
            case 1:
                this.success = (Boolean) value;
                break;
            case 2:
                this.resultCode = (Long) value;
                break;
            case 3:
                this.resultMsg = (String) value;
                break;
            case 4:
                // The value must already be a decoded CSpaceGetTokenModel object; decode only
                // casts it and does not build the model from raw data.
                this.data = (CSpaceGetTokenModel) value;
                break;
        }
    }
}
