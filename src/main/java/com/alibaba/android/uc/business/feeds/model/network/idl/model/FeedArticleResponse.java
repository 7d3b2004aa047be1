/*
 * Response envelope for article requests: an Integer status, the payload as a string in data_str,
 * a sign string and a message, each set by decode from its @FieldId.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedArticleResponse implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
    @FieldId(2)
    public String data_str;
    @FieldId(4)
    public String message;
    @FieldId(3)
    public String sign;
    @FieldId(1)
    public Integer status;

    @Override // com.selrovel.idl.Marshal
    public void decode(int i, Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "86730")) {
            $ipChange.ipc$dispatch("86730", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // The nested branches work as a switch: 1 sets status, 2 data_str, 3 sign and 4 message,
        // and any other id returns with nothing changed. A status that does not arrive as an
        // Integer makes the cast throw.
        if (i == 1) {
            this.status = (Integer) obj;
        } else if (i != 2) {
            if (i != 3) {
                if (i == 4) {
                    this.message = (String) obj;
                    return;
                }
                return;
            }
            this.sign = (String) obj;
        } else {
            this.data_str = (String) obj;
        }
    }
}
