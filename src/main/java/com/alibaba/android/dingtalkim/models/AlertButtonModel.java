/*
 * Holds a button's title and action string, filled field by field through the Marshal decode
 * callback using the indexes declared in its FieldId annotations.
 */
package com.alibaba.android.dingtalkim.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AlertButtonModel implements Marshal {

    @FieldId(1) public String title;
    @FieldId(2) public String action;

    public AlertButtonModel() {
    }

    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.title = (String)value;
                break;
            case 2:
                this.action = (String)value;
                break;
        }
    }
}
