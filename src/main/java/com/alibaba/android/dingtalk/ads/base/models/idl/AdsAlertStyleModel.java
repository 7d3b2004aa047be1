/*
 * Holds seven string fields that a Marshal-based decoder fills one at a time by calling decode
 * with a field id and a value. Each @FieldId number matches the switch case that assigns that
 * field. AdsPositionStyleModel holds an instance of this type under field id 10.
 */
package com.alibaba.android.dingtalk.ads.base.models.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AdsAlertStyleModel implements Marshal {

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String text;

    @FieldId(4)
    public String actText1;

    @FieldId(5)
    public String actUrl1;

    @FieldId(6)
    public String actText2;


    @FieldId(7)
    public String actUrl2;


    public AdsAlertStyleModel() {
    }

    @Override
    public void decode(int i, Object o) {
        // Ids outside 1 to 7 reach default and change nothing. A non-String value fails the cast
        // with ClassCastException, while a null value clears the field.
        switch (i) {
            case 1:
                this.mediaId = (String)o;
                break;
            case 2:
                this.title = (String)o;
                break;
            case 3:
                this.text = (String)o;
                break;
            case 4:
                this.actText1 = (String)o;
                break;
            case 5:
                this.actUrl1 = (String)o;
                break;
            case 6:
                this.actText2 = (String)o;
                break;
            case 7:
                this.actUrl2 = (String)o;
                break;
            default:
                break;
        }
    }
}
