/*
 * Response envelope for both audio calls, carrying a numeric code, a data string, a signature and
 * a message, each set by decode from its field number.
 */
package com.alibaba.android.uc.service.dataservice.audio.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedAudioInfoResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1) public Integer code;
    @FieldId(2) public String  data_str;
    /**
     * Field numbers are not in declaration order: message is 4 and sign is 3, and decode follows
     * the numbers, not the order.
     */
    @FieldId(4) public String  message;
    @FieldId(3) public String  sign;

    @Override public void decode(int i, Object o) {
        // When the runtime reports support for this key, the call is forwarded through $ipChange
        // and no field is set here.
        if (AndroidInstantRuntime.support($ipChange, "94601")) {
            $ipChange.ipc$dispatch("94601", new Object[]{this, Integer.valueOf(i), o});
        } else if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        this.message = (String) o;
                    }
                } else {
                    this.sign = (String) o;
                }
            } else {
                this.data_str = (String) o;
            }
        } else {
            this.code = (Integer) o;
        }
    }
}
