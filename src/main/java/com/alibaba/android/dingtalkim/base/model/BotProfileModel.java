/*
 * Final Marshal model of a bot profile with nine fields, filled by decode from field ids 1 to 9.
 * Each case casts the value to its field's type, so a value of another type throws
 * ClassCastException, and ids outside that range are ignored.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BotProfileModel implements Marshal {

    @FieldId(1)
    public Long		templateId;

    @FieldId(2) 
    public String		name;

    @FieldId(3)
    public String		icon;

    @FieldId(4)
    public String brief;

    @FieldId(5)
    public String previewMediaId;

    @FieldId(6)
    public String dev;

    @FieldId(7)
    public String sourceURL;

    @FieldId(8)
    public Integer mobileSwitch;

    @FieldId(9)
    public String desc;

    @Override
    public void decode(int fieldId, Object field) {
        // Fields start null, so an id that is never decoded leaves its field null for the caller
        // to handle.
        switch(fieldId) {
            case 1: templateId = (Long) field; break;
            case 2: name = (String) field; break;
            case 3: icon = (String) field; break;
            case 4: brief = (String) field; break;
            case 5: previewMediaId = (String) field; break;
            case 6: dev = (String) field; break;
            case 7: sourceURL = (String) field; break;
            case 8: mobileSwitch = (Integer) field; break;
            case 9: desc = (String) field; break;
            default:break;
        }
    }
}
