/*
 * Describes one text formatting span by its start and end points and a bold flag, decoded from IDL
 * data through decode by field number.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 文字格式
 */

public final class FormatModel implements Marshal {
    private static transient IpChange $ipChange;

    public FormatModel() {}

    /** 起始点 */
    @FieldId(1)
    public Integer start;

    /** 终止点 */
    @FieldId(2)
    public Integer end;

    /** 是否加粗 */
    @FieldId(3)
    public Integer bold;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // A supporting IpChange handler takes over the call. Otherwise identifiers 1 to 3 set
        // start, end and bold, and other numbers are skipped.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78381")){
            ipChange$$.ipc$dispatch("78381",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field start
                this.start = (Integer) value;
                break;
            case 2: //field end
                this.end = (Integer) value;
                break;
            case 3: //field bold
                // bold is stored as an Integer, not a Boolean, so any numeric value is kept as
                // given.
                this.bold = (Integer) value;
                break;
        }
    }
}
