/*
 * Holds one default group sticker, known only by its mediaId and decoded from IDL data;
 * DefaultGroupIconsModel keeps these in its stickers list.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 默认群贴纸model
 */

public final class DefaultStickersModel implements Marshal {
    private static transient IpChange $ipChange;

    public DefaultStickersModel() {}

    /** 默认群贴纸的Id */
    @FieldId(1)
    public String mediaId;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // When the IpChange handler supports this key, the call is forwarded and nothing is set.
        // Otherwise identifier 1 sets mediaId, and others are ignored.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78360")){
            ipChange$$.ipc$dispatch("78360",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field mediaId
                this.mediaId = (String) value;
                break;
        }
    }
}
