/*
 * Holds one typing entry as a conversation id string and two integers, type and command, each set
 * by decode when the catalog equals its FieldId 1, 2 or 3.
 */
package com.alibaba.wukong.idl.typing.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TypingModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public Integer command;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"9195")) {
            ipChange.ipc$dispatch("9195",new Object[]{this,catalog,value});
            return;
        }
        // Both integer fields are boxed Integer, so an absent catalog leaves them null, and a Long
        // value for catalog 2 or 3 throws ClassCastException.
        switch (catalog) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.type = (Integer) value;
                break;
            case 3:
                this.command = (Integer) value;
                break;
        }
    }
}
