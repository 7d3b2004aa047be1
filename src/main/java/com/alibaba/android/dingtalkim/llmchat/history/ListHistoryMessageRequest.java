/*
 * Request for one page of a conversation's history messages. HistoryDataSource builds it with the
 * source, conversation_id and current transferInfo cursor, and decode sets the same fields by
 * @FieldId.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * List history message request
 */
public class ListHistoryMessageRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Source source;

    @FieldId(2)
    public String conversation_id;

    /**
     * HistoryDataSource sends null here for the first page and otherwise the transferInfo from the
     * previous HistoryMessageResult.
     */
    @FieldId(3)
    public String transferInfo;

    public ListHistoryMessageRequest() {
    }

    public ListHistoryMessageRequest(Source source, String conversation_id, String transferInfo) {
        this.source = source;
        this.conversation_id = conversation_id;
        this.transferInfo = transferInfo;
    }

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80087")) {
            ipChange.ipc$dispatch("80087", new Object[]{this, i, o});
            return;
        }
        // Ids other than 1 to 3 are ignored, and a value of the wrong type throws
        // ClassCastException at the cast.
        switch (i) {
            case 1:
                this.source = (Source) o;
                break;
            case 2:
                this.conversation_id = (String) o;
                break;
            case 3:
                this.transferInfo = (String) o;
                break;
        }
    }
}
