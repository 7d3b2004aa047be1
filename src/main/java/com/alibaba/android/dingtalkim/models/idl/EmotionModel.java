/*
 * Describes one emotion and the package it belongs to through ids, media ids and a type. decode
 * fills the fields, and any field not decoded stays null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public final class EmotionModel implements IdlModel {
    @FieldId(value=1)
    public Long emotionId;
    /**
     * Field ids do not follow declaration order: emotionMediaId is 3 and packageId is 2, and
     * decode matches those numbers, not the order written here.
     */
    @FieldId(value=3)
    public String emotionMediaId;
    @FieldId(value=2)
    public Long packageId;
    @FieldId(value=4)
    public String packageMediaId;
    @FieldId(value=5)
    public Integer type;

    @Override
    public final void decode(int __id, Object __value) {
        // Unknown ids are ignored, and a mistyped value throws ClassCastException.
        switch (__id) {
        case 1:
            this.emotionId = (Long) __value;
            break;
        case 2:
            this.packageId = (Long) __value;
            break;
        case 3:
            this.emotionMediaId = (String) __value;
            break;
        case 4:
            this.packageMediaId = (String) __value;
            break;
        case 5:
            this.type = (Integer) __value;
            break;
        }
    }
}
