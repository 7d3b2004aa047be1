/*
 * Ties a sender-side status model to one message by conversation id and message id, and also holds
 * a uuid string. decode assigns fields 1 to 4 by number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeliveryMessageStatusModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Long messageId;
    @FieldId(3)
    public SenderMessageStatusModel status;
    @FieldId(4)
    public String uuid;

    @Override
    public void decode(int index, Object value) {
        IpChange change = DeliveryMessageStatusModel.$ipChange;
        // If support reports true, the call is forwarded with this, index and value, and no field
        // is set.
        if (AndroidInstantRuntime.support(change, "3588")) {
            change.ipc$dispatch("3588", new Object[] {this, index, value});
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
                // This is a different status type from the read-status model: a
                // ReceiverMessageStatusModel passed here would throw ClassCastException.
                status = (SenderMessageStatusModel) value;
                break;
            case 4:
                uuid = (String) value;
                break;
            default:
                // Any number outside 1 to 4 is ignored.
                break;
        }
    }
}
