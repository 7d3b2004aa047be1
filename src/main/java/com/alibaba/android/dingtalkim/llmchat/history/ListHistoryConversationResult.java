/*
 * Holds one page of the conversation list: the has_more flag, the transferInfo cursor, the listed
 * conversations and a separate main_conversation. decode sets each field by its @FieldId number.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * Conversation list result
 */
public class ListHistoryConversationResult implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public boolean has_more;

    @FieldId(2)
    public String transferInfo;

    @FieldId(3)
    public List<ConversationModel> conversations;

    @FieldId(4)
    public ConversationModel main_conversation;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80082")) {
            ipChange.ipc$dispatch("80082", new Object[]{this, i, o});
            return;
        }
        // Case 1 needs a non-null Boolean because the cast unboxes. Case 3 is an unchecked cast,
        // so element types are not checked. Ids other than 1 to 4 are ignored.
        switch (i) {
            case 1:
                this.has_more = (boolean) o;
                break;
            case 2:
                this.transferInfo = (String) o;
                break;
            case 3:
                this.conversations = (List<ConversationModel>) o;
                break;
            case 4:
                this.main_conversation = (ConversationModel) o;
        }
    }
}
