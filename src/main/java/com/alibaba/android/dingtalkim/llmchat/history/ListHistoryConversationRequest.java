/*
 * Request for a page of the conversation list, carrying the source and the paging cursor. decode
 * sets the two fields by their @FieldId numbers.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * List history conversation request
 */
public class ListHistoryConversationRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Source source;

    @FieldId(2)
    public String transferInfo;

    /**
     * The no-arg form leaves both fields null for decode or direct assignment to fill in.
     */
    public ListHistoryConversationRequest() {
    }

    public ListHistoryConversationRequest(Source source, String transferInfo) {
        this.source = source;
        this.transferInfo = transferInfo;
    }

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80078")) {
            ipChange.ipc$dispatch("80078", new Object[]{this, i, o});
            return;
        }
        // Ids other than 1 and 2 are ignored, and a value of the wrong type throws
        // ClassCastException at the cast.
        switch(i) {
            case 1:
                this.source = (Source) o;
                break;
            case 2:
                this.transferInfo = (String) o;
        }
    }
}
