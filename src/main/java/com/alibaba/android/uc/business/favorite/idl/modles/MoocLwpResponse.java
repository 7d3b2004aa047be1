/*
 * Uses the same per-id decoding as LwpResponse but with its own numbering: id 1 is data, 2 is
 * message, 3 is status, 4 is sign and 5 is data_str, and all five fields are strings.
 */
package com.alibaba.android.uc.business.favorite.idl.modles;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class MoocLwpResponse implements Marshal {
    private static transient IpChange $ipChange;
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

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80732")) {
            ipChange.ipc$dispatch("80732", new Object[]{this, i, obj});
            return;
        }
        // Each id from 1 to 5 writes exactly one field and any other id is dropped. For example,
        // decode(3, "0") sets status, whereas id 3 in LwpResponse would set sign.
        if (i == 1) {
            this.data = (String) obj;
        } else if (i != 2) {
            if (i != 3) {
                if (i != 4) {
                    if (i == 5) {
                        this.data_str = (String) obj;
                    }
                } else {
                    this.sign = (String) obj;
                }
            } else {
                this.status = (String) obj;
            }
        } else {
            this.message = (String) obj;
        }
    }
}
