/*
 * Ties a receiver-side status model to one message, identified by conversation id and message id.
 * decode assigns fields 1 to 3 by number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeliveryMessageReadStatusModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Long messageId;
    @FieldId(3)
    public ReceiverMessageStatusModel status;

    @Override
    public void decode(int index, Object value) {
        IpChange change = DeliveryMessageReadStatusModel.$ipChange;
        // When support is true, the call goes to the hook and the switch is skipped.
        if (AndroidInstantRuntime.support(change, "3508")) {
            change.ipc$dispatch("3508", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                messageId = (Long) value;
                break;
            case 3:
                // The value must already be a ReceiverMessageStatusModel; only the reference is
                // stored.
                status = (ReceiverMessageStatusModel) value;
                break;
            // Numbers other than 1 to 3 are ignored.
            default:
                break;
        }
    }
}
