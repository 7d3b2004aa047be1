/*
 * Holds a response that the IDL layer fills one field at a time: decode receives a field's numeric
 * id and its value, and the id picks the field. The numbering follows the @FieldId values, not the
 * declaration order.
 */
package com.alibaba.android.uc.business.favorite.idl.modles;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpResponse implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public Integer code;
    @FieldId(5)
    public String data;
    @FieldId(2)
    public String data_str;
    @FieldId(4)
    public String message;
    @FieldId(3)
    public String sign;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80728")) {
            ipChange.ipc$dispatch("80728", new Object[]{this, i, obj});
            return;
        }
        // Ids outside 1 to 5 are ignored. A value of the wrong type, such as a String for id 1,
        // throws ClassCastException. For example, decode(4, "ok") sets message and leaves the
        // other fields untouched.
        if (i == 1) {
            this.code = (Integer) obj;
        } else if (i != 2) {
            if (i != 3) {
                if (i != 4) {
                    if (i == 5) {
                        this.data = (String) obj;
                    }
                } else {
                    this.message = (String) obj;
                }
            } else {
                this.sign = (String) obj;
            }
        } else {
            this.data_str = (String) obj;
        }
    }
}
