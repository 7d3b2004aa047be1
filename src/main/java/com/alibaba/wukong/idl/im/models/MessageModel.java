/*
 * Wire wrapper of one message: the stored message from field 1 plus two status parts from fields 2
 * and 3. decode fills each part by its tag, and a part that is not sent stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A message with the reader's and the sender's status of it.
 */
public class MessageModel implements Marshal {

    @FieldId(1)
    public BaseMessageModel baseMessage;

    @FieldId(2)
    public ReceiverMessageStatusModel receiverMessageStatus;

    @FieldId(3)
    public SenderMessageStatusModel senderMessageStatus;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        // Case numbers must match the FieldId values. Here each value is cast to its model class.
        switch (tag) {
            case 1:
                baseMessage = (BaseMessageModel) value;
                break;
            case 2:
                receiverMessageStatus = (ReceiverMessageStatusModel) value;
                break;
            case 3:
                senderMessageStatus = (SenderMessageStatusModel) value;
                break;
            default:
                // Other tags are ignored.
                break;
        }
    }
}
