/*
 * Describes one change to a message. It names the message by conversation id, message id and uuid.
 * It carries optional new state: extensions, a private tag, receiver and sender status, recall,
 * deletion, view and shield status, the full MessageModel and the list of at-me statuses. decode
 * is called once per received field and stores the value under the matching number. A field that
 * is not sent stays null, so null here means no value was decoded for it.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class MessageChangeModel implements Marshal {

    private transient static IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long messageId;

    /**
     * Numbering jumps from 2 to 4. No field carries 3 and decode has no case 3, so a value sent
     * under 3 is ignored.
     */
    @FieldId(4)
    public Map<String, String> extension;

    @FieldId(5)
    public Long privateTag;

    @FieldId(6)
    public Map<String, String> privateExtension;

    @FieldId(7)
    public ReceiverMessageStatusModel receiverMessageStatus;

    @FieldId(8)
    public SenderMessageStatusModel senderMessageStatus;

    @FieldId(9)
    public Integer recallStatus;

    /**
     * A Boolean wrapper, so null (not decoded) is distinct from false.
     */
    @FieldId(10)
    public Boolean deleted;

    @FieldId(11)
    public Integer viewStatus;

    @FieldId(12)
    public MessageModel messageModel;

    @FieldId(13)
    public String uuid;

    @FieldId(14)
    public Integer shieldStatus;

    @FieldId(15)
    public List<AtMsgStatusModel> atMeStatus;


    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5274")) {
			ipChange.ipc$dispatch("5274", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					conversationId = (String)value;
					break;
				case 2:
					messageId = (Long)value;
					break;
				case 4:
					extension = (Map<String, String>)value;
					break;
				case 5:
					privateTag = (Long)value;
					break;
				case 6:
					privateExtension = (Map<String, String>)value;
					break;
				case 7:
					receiverMessageStatus = (ReceiverMessageStatusModel)value;
					break;
				case 8:
					senderMessageStatus = (SenderMessageStatusModel)value;
					break;
				case 9:
					recallStatus = (Integer)value;
					break;
				case 10:
					deleted = (Boolean)value;
					break;
				case 11:
					viewStatus = (Integer)value;
					break;
				case 12:
					messageModel = (MessageModel)value;
					break;
				case 13:
					uuid = (String)value;
					break;
				case 14:
					shieldStatus = (Integer)value;
					break;
				case 15:
					// Like the map cases, this cast is unchecked and does not verify the list
					// elements.
					atMeStatus = (List<AtMsgStatusModel>)value;
					break;
			}
		}
	}
}
