/*
 * Summary of one emotion package: id, name, media ids, state, short description and price. decode
 * sets them field by field, and any field not decoded stays null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import unnamed.IdlModel;

public final class EmotionPackageModel implements IdlModel {
    @FieldId(value=1)
    public Long packageId;
    @FieldId(value=2)
    public String name;
    @FieldId(value=3)
    public String packageMediaId;
    @FieldId(value=4)
    public Integer state;
    @FieldId(value=5)
    public String iconMediaId;
    @FieldId(value=6)
    public String shortDesc;
    @FieldId(value=7)
    public Integer price;

    @Override
    public final void decode(int __id, Object __value) {
        // Ids 1 to 7 follow declaration order; for example, decode(7, value) sets price, and the
        // value must be an Integer or the cast throws. EmotionPackageDetailModel uses ids 7 to 13
        // for these same fields, and here any other id is ignored.
        switch (__id) {
        case 1:
            this.packageId = (Long) __value;
            break;
        case 2:
            this.name = (String) __value;
            break;
        case 3:
            this.packageMediaId = (String) __value;
            break;
        case 4:
            this.state = (Integer) __value;
            break;
        case 5:
            this.iconMediaId = (String) __value;
            break;
        case 6:
            this.shortDesc = (String) __value;
            break;
        case 7:
            this.price = (Integer) __value;
            break;
        }
    }
}
