/*
 * The result of adding a custom emotion: decode stores each incoming value by field id, 1 for the
 * emotion and 2 for the latest list version.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import com.alibaba.android.dingtalkim.base.model.CustomEmotionModel;
import unnamed.IdlModel;

public final class CustomEmotionAddResultModel implements IdlModel {
    //自定义表情返回数据
    @FieldId(value=1)
    public CustomEmotionModel customEmotion;
    //返回表情列表最新的版本号
    @FieldId(value=2)
    public Long version;
    
    @Override
    public final void decode(int __id, Object __value) {
        // Unknown ids fall through with no effect, and a value of the wrong type throws
        // ClassCastException.
        switch (__id) {
        case 1:
            customEmotion = (CustomEmotionModel) __value;
            break;
        case 2:
            version = (Long) __value;
            break;
        }
    }
}
