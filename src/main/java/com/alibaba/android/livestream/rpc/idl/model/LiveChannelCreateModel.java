/*
 * Holds creator id and nickname, conversationId, title, codeLevel and an extInfo string. The class
 * is final, so decode cannot be overridden; decode maps ids 1 to 6 onto these fields, one per
 * call, and ignores any other id.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveChannelCreateModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long creator;


    @FieldId(2)
    public String creatorNick;

    @FieldId(3)
    public String conversationId;

    @FieldId(4)
    public String title;

    @FieldId(5)
    public Integer codeLevel;

    @FieldId(6)
    public String extInfo;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26517")) {
            ipChange.ipc$dispatch("26517", new Object[]{this, new Integer(i), o});
            return;
        }
        if (i == 1) {
            // Field 1 must arrive as a Long. A boxed Integer such as 42 throws ClassCastException
            // here, because casts never widen boxed types.
            this.creator = (Long) o;
        } else if (i == 2) {
            this.creatorNick = (String) o;
        } else if (i == 3) {
            this.conversationId = (String) o;
        } else if (i == 4) {
            this.title = (String) o;
        } else if (i == 5) {
            this.codeLevel = (Integer) o;
        } else if (i == 6) {
            this.extInfo = (String) o;
        }
    }
}
