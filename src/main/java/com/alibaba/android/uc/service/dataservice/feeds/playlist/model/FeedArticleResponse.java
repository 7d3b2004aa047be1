/*
 * Holds a response of five string fields, data, message, status, sign and data_str, numbered 1 to
 * 5; decode assigns each index and value pair to the member with the matching FieldId, so members
 * with no matching decode call stay null.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedArticleResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String data;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public String status;
    @FieldId(4)
    public String sign;
    @FieldId(5)
    public String data_str;

    public FeedArticleResponse() {
    }

    @Override
    public void decode(int fieldIndex, Object value) {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "95367")) {
            // Indexes outside 1 to 5 fall through silently, and any non-String value throws
            // ClassCastException.
            switch (fieldIndex) {
            case 1:
                this.data = (String) value;
                break;
            case 2:
                this.message = (String) value;
                break;
            case 3:
                this.status = (String) value;
                break;
            case 4:
                this.sign = (String) value;
                break;
            case 5:
                this.data_str = (String) value;
            }
        } else {
            change.ipc$dispatch("95367", new Object[]{this, fieldIndex, value});
        }
    }
}
