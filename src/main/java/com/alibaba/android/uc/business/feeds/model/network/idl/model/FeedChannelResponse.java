/*
 * Response envelope for channel requests in which every field, status included, is a String;
 * decode sets the field whose @FieldId matches. Here data has id 1 and data_str has id 5, while
 * FeedArticleResponse puts data_str at id 2 and holds status as an Integer, so the two types
 * cannot be swapped.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedChannelResponse implements Marshal {
    private static transient /* synthetic */ IpChange $ipChange;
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
        if (AndroidInstantRuntime.support($ipChange, "86732")) {
            $ipChange.ipc$dispatch("86732", new Object[]{this, Integer.valueOf(i), obj});
            return;
        }
        // Id mapping: 1 data, 2 message, 3 status, 4 sign and 5 data_str; unknown ids return with
        // nothing set.
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i == 5) {
                            this.data_str = (String) obj;
                            return;
                        }
                        return;
                    }
                    this.sign = (String) obj;
                    return;
                }
                this.status = (String) obj;
            } else {
                this.message = (String) obj;
            }
        } else {
            this.data = (String) obj;
        }
    }
}
