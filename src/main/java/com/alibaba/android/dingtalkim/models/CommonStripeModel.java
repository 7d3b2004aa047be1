/*
 * Holds the display data for a stripe item: texts, icon and background image, link, expiry time,
 * JSON payloads, background color and a shake flag. Values arrive through the Marshal decode
 * callback, one index per field as numbered by FieldId.
 */
package com.alibaba.android.dingtalkim.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CommonStripeModel implements Marshal {

    @FieldId(1) public String title;
    @FieldId(2) public String summary;
    @FieldId(3) public String icon;
    @FieldId(4) public String bgImg;
    @FieldId(5) public String text;
    @FieldId(6) public String count;
    @FieldId(7) public String url;
    /**
     * Boxed types let expiredTime and shouldShake stay null when never decoded.
     */
    @FieldId(8) public Long expiredTime;
    @FieldId(9) public String json;
    @FieldId(10) public String bgColor;
    @FieldId(11) public Boolean shouldShake;
    @FieldId(12) public String colorsJson;

    public CommonStripeModel() {
    }

    /**
     * Assigns by index with a cast matching the field type, so field 8 must be a Long and 11 a
     * Boolean or a ClassCastException is thrown. Indexes outside 1 to 12 change nothing.
     */
    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.title = (String)value;
                break;
            case 2:
                this.summary = (String)value;
                break;
            case 3:
                this.icon = (String)value;
                break;
            case 4:
                this.bgImg = (String)value;
                break;
            case 5:
                this.text = (String)value;
                break;
            case 6:
                this.count = (String)value;
                break;
            case 7:
                this.url = (String)value;
                break;
            case 8:
                this.expiredTime = (Long)value;
                break;
            case 9:
                this.json = (String)value;
                break;
            case 10:
                this.bgColor = (String)value;
                break;
            case 11:
                this.shouldShake = (Boolean)value;
                break;
            case 12:
                this.colorsJson = (String)value;
                break;
        }
    }

}
