/*
 * Holds one form entry as a title and its content, both strings, filled from IDL data by decode
 * using the @FieldId numbers 1 and 2.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 表单模型
 */

public final class FormItemModel implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * Both fields stay null until decode sets them.
     */
    public FormItemModel() {}

    /** 表单名称 */
    @FieldId(1)
    public String title;

    /** 表单值 */
    @FieldId(2)
    public String content;

    /**
     * 从idl byte 序列转换为idl model
     *
     * @param identifier idl 数据在class中的标示
     * @param value      数据实体
     */
    @Override
    public void decode(int identifier, Object value) {
        // A supporting IpChange handler takes the whole call. Otherwise a non-String value throws
        // ClassCastException, and unknown numbers are ignored.
        IpChange ipChange$$ = $ipChange;
        if(AndroidInstantRuntime.support(ipChange$$,"78378")){
            ipChange$$.ipc$dispatch("78378",new Object[]{this, identifier, value});
            return;
        }
        switch (identifier) {
            case 1: //field title
                this.title = (String) value;
                break;
            case 2: //field content
                this.content = (String) value;
                break;
        }
    }
}
