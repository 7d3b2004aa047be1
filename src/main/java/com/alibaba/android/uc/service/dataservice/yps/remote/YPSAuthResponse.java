/*
 * Response type used by both authorization services: a code, the payload as a string and a
 * signature, each set by decode from its field id.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class YPSAuthResponse implements Marshal {

    @FieldId(1)
    public String code;
    @FieldId(2)
    public String data_str;
    @FieldId(3)
    public String sign;

    public void decode(int fieldId, Object o) {
        if (AndroidInstantRuntime.support($ipChange, "95761")){
            $ipChange.ipc$dispatch("95761", new Object[]{this, fieldId, o});
            return;
        }
        // Ids other than 1 to 3 are ignored. A non-String value for a known id throws
        // ClassCastException.
        switch (fieldId) {
            case 1:
                code = (String) o;
                break;
            case 2:
                data_str = (String) o;
                break;
            case 3:
                sign = (String) o;
                break;
        }
    }





    private static transient IpChange $ipChange;
}
