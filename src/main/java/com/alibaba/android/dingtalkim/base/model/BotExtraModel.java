/*
 * Marshal model with three string fields that decode fills by field id 1 to 3. Each value is cast
 * to String, so a value of another type throws ClassCastException, and unknown ids are ignored.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class BotExtraModel implements Marshal {
    @FieldId(1) public String   desc;
    @FieldId(2) public String   actionText;
    @FieldId(3) public String   actionURL;

    @Override
    public void decode(int fieldId, Object field) {
        switch (fieldId) {
            case 1:
                this.desc = (String) field;
                break;
            case 2:
                this.actionText = (String) field;
                break;
            case 3:
                this.actionURL = (String) field;
                break;
            default:
                break;
        }
    }
}
