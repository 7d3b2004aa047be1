/*
 * Content and flags for one ad card, stored by decode from field id and value pairs. It holds
 * seven strings (two media ids, four texts and linkUrl) followed by the two Boolean flags
 * isShowRedDot and isShowRedDotOnTab. AdsPositionStyleModel holds it under field id 13.
 */
package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DingAdsStyleModel implements Marshal {
    @FieldId(1)
    public String iconMediaId;
    @FieldId(2)
    public String picMediaId;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String content;
    @FieldId(5)
    public String subTitle;
    @FieldId(6)
    public String closeDesc;
    @FieldId(7)
    public String linkUrl;
    /**
     * This is a Boolean rather than a boolean, so an undecoded flag reads as null, and a caller
     * that unboxes it gets a NullPointerException.
     */
    @FieldId(8)
    public Boolean isShowRedDot;
    @FieldId(9)
    public Boolean isShowRedDotOnTab;


    public DingAdsStyleModel() {
    }

    @Override
    public void decode(int i, Object o) {
        // Case 9 runs on into default, which only breaks, so its effect is the same as with a
        // break. Any id outside 1 to 9 leaves all fields unchanged.
        switch (i) {
            case 1:
                this.iconMediaId = (String) o;
                break;
            case 2:
                this.picMediaId = (String) o;
                break;
            case 3:
                this.title = (String) o;
                break;
            case 4:
                this.content = (String) o;
                break;
            case 5:
                this.subTitle = (String) o;
                break;
            case 6:
                this.closeDesc = (String) o;
                break;
            case 7:
                this.linkUrl = (String) o;
                break;
            case 8:
                this.isShowRedDot = (Boolean) o;
                break;
            case 9:
                this.isShowRedDotOnTab = (Boolean) o;
            default:
                break;
        }
    }

}
