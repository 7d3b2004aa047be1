/*
 * Holds one task entry of a CommonTaskListModel: icon, title, title color, status, action link and
 * Long task and group ids, set through the Marshal decode callback.
 */
package com.alibaba.android.dingtalkim.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CommonTaskModel implements Marshal {
    @FieldId(1)
    public String iconUrl;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String titleColor;
    @FieldId(4)
    public String status;
    @FieldId(5)
    public String actionUrl;
    @FieldId(6)
    public Long taskId;
    @FieldId(7)
    public Long groupId;

    public CommonTaskModel() {
    }

    /**
     * Maps indexes 1 to 7 to fields in FieldId order and ignores others. The ids stay null unless
     * decoded, and a non-Long value at 6 or 7 throws ClassCastException.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.iconUrl = (String) value;
                break;
            case 2:
                this.title = (String) value;
                break;
            case 3:
                this.titleColor = (String) value;
                break;
            case 4:
                this.status = (String) value;
                break;
            case 5:
                this.actionUrl = (String) value;
                break;
            case 6:
                this.taskId = (Long) value;
                break;
            case 7:
                this.groupId = (Long) value;
        }

    }
}
