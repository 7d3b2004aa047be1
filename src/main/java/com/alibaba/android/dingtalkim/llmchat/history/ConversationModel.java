/*
 * Holds one conversation entry (id, name, creation time, icon) and fills it from field-numbered
 * values, where each @FieldId number matches the decode case that sets that field.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * History conversation model
 */
public class ConversationModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String id;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public long created_at;

    @FieldId(4)
    public String icon;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support returns true for this key, ipc$dispatch handles the
        // call and the switch below is skipped.
        if (AndroidInstantRuntime.support(ipChange, "80032")) {
            ipChange.ipc$dispatch("80032", new Object[]{this, i, o});
            return;
        }
        // Ids other than 1 to 4 are ignored. For 3, o may be any non-null Number, for example an
        // Integer 5 becomes 5L.
        switch (i) {
            case 1:
                this.id = (String) o;
                break;
            case 2:
                this.name = (String) o;
                break;
            case 3:
                this.created_at = ((Number) o).longValue();
                break;
            case 4:
                this.icon = (String) o;
                break;
        }
    }
}
