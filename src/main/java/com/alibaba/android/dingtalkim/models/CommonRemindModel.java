/*
 * Holds a reminder's icon, title, color, summary, content and list of AlertButtonModel buttons,
 * filled by the Marshal decode callback with indexes matching each field's FieldId.
 */
package com.alibaba.android.dingtalkim.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CommonRemindModel implements Marshal {

    @FieldId(1) public String icon;
    @FieldId(2) public String title;
    @FieldId(3) public String color;
    @FieldId(4) public String summary;
    @FieldId(5) public String content;
    @FieldId(6) public List<AlertButtonModel> buttons;

    public CommonRemindModel() {
    }

    /**
     * Each index maps to one field, and unknown indexes are ignored. A value of the wrong type
     * throws ClassCastException. The buttons list is cast unchecked, so its elements are not
     * checked here.
     */
    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.icon = (String)value;
                break;
            case 2:
                this.title = (String)value;
                break;
            case 3:
                this.color = (String)value;
                break;
            case 4:
                this.summary = (String)value;
                break;
            case 5:
                this.content = (String)value;
                break;
            case 6:
                this.buttons = (List<AlertButtonModel>)value;
                break;
        }
    }
}
