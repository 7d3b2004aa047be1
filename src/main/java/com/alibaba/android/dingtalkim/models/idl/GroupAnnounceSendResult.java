/*
 * Holds what comes back after an announcement is sent: the announcement id, its update time and
 * the id of the announcement message, decoded field by field from IDL data.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 发送公告时返回的一些信息
 */

public final class GroupAnnounceSendResult implements Marshal {
    private static transient IpChange $ipChange;

    public GroupAnnounceSendResult() {}

    /** 公告id */
    @FieldId(1)
    public Long gaId;

    /** 更新时间 */
    @FieldId(2)
    public Long updateTime;

    /** 公告消息id */
    @FieldId(3)
    public Long msgId;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // When the IpChange handler supports this key, the call is forwarded and returns early.
        // Otherwise identifiers 1 to 3 each set one Long field.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78402")){
            ipChange$$.ipc$dispatch("78402",new Object[]{this, identifier, value});
            return;
        }
        // A field with no matching call stays null.
        switch (identifier) {
            case 1: //field gaId
                this.gaId = (Long) value;
                break;
            case 2: //field updateTime
                this.updateTime = (Long) value;
                break;
            case 3: //field msgId
                this.msgId = (Long) value;
                break;
        }
    }
}
