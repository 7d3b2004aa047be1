/*
 * Holds one history record that pairs a user query with its answer, plus ids, creation time and
 * rating. decode sets each field from a field-numbered value, with every @FieldId matching the
 * decode case for that field.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * History conversation message model
 */
public class HistoryMessage implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String id;

    @FieldId(2)
    public String conversation_id;

    @FieldId(3)
    public String query;

    @FieldId(4)
    public String answer;

    @FieldId(5)
    public long created_at;

    /**
     * HistoryMessageConverter treats 1 as liked. Any other value leaves the like state untouched.
     */
    @FieldId(6)
    public int rating;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80070")) {
            ipChange.ipc$dispatch("80070", new Object[]{this, i, o});
            return;
        }
        // Unknown ids are ignored. Cases 5 and 6 accept any non-null Number, for example a Long 3
        // for rating becomes int 3, while values outside int range are narrowed by intValue.
        switch (i) {
            case 1:
                this.id = (String) o;
                break;
            case 2:
                this.conversation_id = (String) o;
                break;
            case 3:
                this.query = (String) o;
                break;
            case 4:
                this.answer = (String) o;
                break;
            case 5:
                this.created_at = ((Number) o).longValue();
                break;
            case 6:
                this.rating = ((Number) o).intValue();
                break;
        }
    }
}
