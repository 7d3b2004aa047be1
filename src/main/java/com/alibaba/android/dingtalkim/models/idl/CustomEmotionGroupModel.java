/*
 * A custom emotion group with id, name and size, filled one field per decode call using the
 * FieldId numbers 1 to 3.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

/**
 * 自定义表情分组
 */
public final class CustomEmotionGroupModel implements IdlModel {
    @FieldId(value=1)
    public Long emotionGroupId;
    @FieldId(value=2)
    public String emotionGroupName;
    @FieldId(value=3)
    public Long emotionGroupSize;
    
    @Override
    public final void decode(int __id, Object __value) {
        // Ids other than 1 to 3 are ignored, so extra fields are skipped without error, but a
        // value of another type makes the cast throw.
        switch (__id) {
        case 1:
            emotionGroupId = (Long) __value;
            break;
        case 2:
            emotionGroupName = (String) __value;
            break;
        case 3:
            emotionGroupSize = (Long) __value;
            break;
        }
    }
}
