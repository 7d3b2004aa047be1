/*
 * Payment options returned to a mini app: the default method and the list of available
 * MiniAppPayment entries, decoded by field index like MiniAppPayment.
 */
package com.alibaba.lightapp.nebula.plugin.jsapiinvoke.pay;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public class MiniAppPaymentResult implements Marshal {
    private static transient IpChange $ipChange;
    /**
     * Field ids 1 and 2 here correspond to the decode cases below.
     */
    @FieldId(1)
    public String default_pay;
    @FieldId(2)
    public List<MiniAppPayment> pay_list;

    /**
     * Case 2 falls through to default, which only returns, so index 2 sets pay_list and anything
     * other than 1 or 2 is ignored.
     */
    @Override
    public void decode(int index, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38522")) {
            change.ipc$dispatch("38522", new Object[]{this, index, value});
        } else {
            switch (index) {
                case 1:
                    this.default_pay = (String)value;
                    break;
                case 2:
                    // The list is cast without checking its elements, so entries are assumed to be
                    // MiniAppPayment.
                    this.pay_list = (List)value;
                default:
                    return;
            }
        }
    }
}
