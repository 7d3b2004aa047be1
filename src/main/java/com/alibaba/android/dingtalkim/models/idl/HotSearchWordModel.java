/*
 * Holds one hot search word as decoded from IDL data: its name, two media ids for the picture and
 * a Long word id. HotSearchWordObject.fromIdl copies each of these fields into a serializable
 * object and turns wordId into a primitive long.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 热搜词item
 */
@Deprecated
public final class HotSearchWordModel implements Marshal {
    private static transient IpChange $ipChange;

    public HotSearchWordModel() {}

    /** 热搜词名称 */
    @FieldId(1)
    public String name;

    /** 热搜词表情图片 */
    @FieldId(2)
    public String authMediaId;

    /** 热搜词表情图片mediaId */
    @FieldId(3)
    public String mediaId;

    /** 热词ID */
    @FieldId(4)
    public Long wordId;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // A supporting IpChange handler takes over the call. Otherwise identifiers 1 to 4 set one
        // field each, and other numbers are ignored.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78406")){
            ipChange$$.ipc$dispatch("78406",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field name
                this.name = (String) value;
                break;
            case 2: //field authMediaId
                this.authMediaId = (String) value;
                break;
            case 3: //field mediaId
                this.mediaId = (String) value;
                break;
            case 4: //field wordId
                this.wordId = (Long) value;
                break;
        }
    }
}
