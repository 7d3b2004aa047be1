/*
 * Pairs a group cid with announcement content for sending, decoded from IDL data through decode.
 * Unlike GroupAnnounceModel, it holds no id, sender or times.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 群公告消息发送对象
 */

public final class GroupAnnounceSendModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * Both fields start null.
     */
    public GroupAnnounceSendModel() {}

    /** 群cid */
    @FieldId(1)
    public String cid;

    /** 公告对象内容 */
    @FieldId(2)
    public GroupAnnounceContentModel contentModel;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // A supporting IpChange handler takes the call. Otherwise 1 sets cid, 2 stores the already
        // decoded GroupAnnounceContentModel, and other numbers are ignored.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78397")){
            ipChange$$.ipc$dispatch("78397",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field cid
                this.cid = (String) value;
                break;
            case 2: //field contentModel
                this.contentModel = (GroupAnnounceContentModel) value;
                break;
        }
    }
}
