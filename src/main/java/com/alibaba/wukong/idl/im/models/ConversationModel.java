/*
 * Pairs a base conversation with a list of its last messages. decode sets field 1 or 2 by number
 * and ignores every other number.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ConversationModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public BaseConversationModel baseConversation;
    @FieldId(2)
    public List<MessageModel> lastMessages;

    @Override
    public void decode(int index, Object value) {
        IpChange change = ConversationModel.$ipChange;
        // When support is true, the call is forwarded with this, index and value, and the switch
        // is skipped.
        if (AndroidInstantRuntime.support(change, "2640")) {
            change.ipc$dispatch("2640", new Object[] {this, index, value});
            return;
        }
        switch (index) {
            case 1:
                baseConversation = (BaseConversationModel) value;
                break;
            case 2:
                // Unchecked list cast: the elements are not checked to be MessageModel until they
                // are used.
                lastMessages = (List<MessageModel>) value;
                break;
            default:
                break;
        }
    }
}
