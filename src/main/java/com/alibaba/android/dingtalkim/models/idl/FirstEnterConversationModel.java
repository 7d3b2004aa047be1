/*
 * Holds the conversation that is first entered, as a cid and an Integer type, decoded from IDL
 * data by field number through decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 首次进入的会话model
 */

public final class FirstEnterConversationModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * Both fields stay null until decode sets them.
     */
    public FirstEnterConversationModel() {}

    /** 会话id */
    @FieldId(1)
    public String cid;

    /** 会话类型 */
    @FieldId(2)
    public Integer type;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // When the IpChange handler supports this key, the call is forwarded and returns.
        // Otherwise identifier 1 sets cid, 2 sets type, and any other number changes nothing.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78371")){
            ipChange$$.ipc$dispatch("78371",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field cid
                this.cid = (String) value;
                break;
            case 2: //field type
                this.type = (Integer) value;
                break;
        }
    }
}
