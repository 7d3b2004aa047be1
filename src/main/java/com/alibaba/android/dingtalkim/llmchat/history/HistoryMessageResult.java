/*
 * Holds one page of history messages with the has_more flag and the transferInfo cursor for the
 * next page. decode sets each field by its @FieldId number.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * History conversation message result
 */
public class HistoryMessageResult implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * HistoryDataSource copies this flag and transferInfo into its own cursor only when messages
     * is non-null.
     */
    @FieldId(1)
    public boolean has_more;

    @FieldId(2)
    public String transferInfo;

    @FieldId(3)
    public List<HistoryMessage> messages;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80076")) {
            ipChange.ipc$dispatch("80076", new Object[]{this, i, o});
            return;
        }
        // Case 1 needs a non-null Boolean because the cast unboxes. Case 3 is an unchecked cast,
        // so list elements are not checked to be HistoryMessage. Other ids are ignored.
        switch (i) {
            case 1:
                this.has_more = (boolean) o;
                break;
            case 2:
                this.transferInfo = (String) o;
                break;
            case 3:
                this.messages = (List<HistoryMessage>) o;
                break;
        }
    }
}
