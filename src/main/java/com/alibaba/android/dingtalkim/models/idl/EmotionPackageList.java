/*
 * A list of emotion package summaries with a version, filled by decode through field ids 1 and 2.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlModel;

public final class EmotionPackageList implements IdlModel {
    @FieldId(value=1)
    public List<EmotionPackageModel> emotionPackages;
    @FieldId(value=2)
    public Long version;

    @Override
    public final void decode(int __id, Object __value) {
        // Other ids are ignored, and the casts throw ClassCastException on a mismatched value
        // type.
        switch (__id) {
            case 1:
                this.emotionPackages = (List<EmotionPackageModel>) __value;
                return;
            case 2:
                this.version = (Long) __value;
                return;
            default:
                return;
        }
    }
}
