/*
 * Holds a list of custom emotions and its version, each set through decode by field id 1 or 2.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import com.alibaba.android.dingtalkim.base.model.CustomEmotionModel;
import unnamed.IdlModel;

/**
 * 返回给用户信息的定制表情包
 */
public final class CustomEmotionPackageModel implements IdlModel {
    //表情列表数据
    @FieldId(value=1)
    public List<CustomEmotionModel> customEmotions;
    //返回的版本号（通常为最新的版本号）
    @FieldId(value=2)
    public Long version;
    
    @Override
    public final void decode(int __id, Object __value) {
        switch (__id) {
        case 1:
            // This is an unchecked cast: only the List type is checked at runtime, and element
            // types fail only when an element is read as CustomEmotionModel.
            customEmotions = (List<CustomEmotionModel>) __value;
            break;
        case 2:
            version = (Long) __value;
            break;
        }
    }
}
