package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.IdlModel;

public final class EmotionPackageDetailModel implements IdlModel {
    @FieldId(value=1)
    public String bannerMediaId;
    @FieldId(value=2)
    public List<EmotionModel> emotions;
    @FieldId(value=3)
    public String copyright;
    @FieldId(value=4)
    public String declare;
    @FieldId(value=5)
    public String declareUrl;
    @FieldId(value=6)
    public String fullDesc;
    @FieldId(value=7)
    public Long packageId;
    @FieldId(value=8)
    public String name;
    @FieldId(value=9)
    public String packageMediaId;
    @FieldId(value=10)
    public Integer state;
    @FieldId(value=11)
    public String iconMediaId;
    @FieldId(value=12)
    public String shortDesc;
    @FieldId(value=13)
    public Integer price;

    @Override
    public final void decode(int __id, Object __value) {
        // Each case returns at once, which works the same as break; the explicit default means
        // unknown ids change nothing.
        switch (__id) {
            case 1:
                this.bannerMediaId = (String) __value;
                return;
            case 2:
                // This is an unchecked cast, so a list holding other element types is only caught
                // when elements are read as EmotionModel.
                this.emotions = (List<EmotionModel>) __value;
                return;
            case 3:
                this.copyright = (String) __value;
                return;
            case 4:
                this.declare = (String) __value;
                return;
            case 5:
                this.declareUrl = (String) __value;
                return;
            case 6:
                this.fullDesc = (String) __value;
                return;
            case 7:
                this.packageId = (Long) __value;
                return;
            case 8:
                this.name = (String) __value;
                return;
            case 9:
                this.packageMediaId = (String) __value;
                return;
            case 10:
                this.state = (Integer) __value;
                return;
            case 11:
                this.iconMediaId = (String) __value;
                return;
            case 12:
                this.shortDesc = (String) __value;
                return;
            case 13:
                this.price = (Integer) __value;
                return;
            default:
                return;
        }
    }
}
