/*
 * Holds one WebView debug instruction decoded from a sync payload. The marshalling layer calls
 * decode once per field, and ids 1, 2 and 3 fill debugType, devType and debugUrlList to match the
 * FieldId annotations on those fields.
 */
package com.alibaba.lightapp.runtime.sync;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class DebugWebViewOrder implements Marshal {

    private static transient IpChange $ipChange;

    public static final int INTERNAL_DEV = 0;
    public static final int NORMAL_DEV = 1;

    @FieldId(1)
    public Integer debugType;

    @FieldId(2)
    public Integer devType;

    @FieldId(3)
    public List<String> debugUrlList;

    @Override
    public void decode(int fieldID, Object value) {

        IpChange change = $ipChange;
        // When a replacement is registered under this key, the call and its arguments are
        // forwarded to it and the body below is skipped.
        if (AndroidInstantRuntime.support(change, "75486")) {
            change.ipc$dispatch("75486", new Object[]{this, Integer.valueOf(fieldID), value});
            return;
        }
        switch (fieldID) {
            case 1:
                this.debugType = (Integer) value;
                return;
            case 2:
                this.devType = (Integer) value;
                return;
            case 3:
                this.debugUrlList = (List) value;
                return;
            // Unknown field ids are ignored, so the object keeps whatever values it already had.
            default:
                return;
        }
    }
}
