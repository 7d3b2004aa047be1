/*
 * Holds a task list card: the CommonTaskModel entries with title, colors, expiry, task count, icon
 * and action link, filled by the Marshal decode callback per FieldId index.
 */
package com.alibaba.android.dingtalkim.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CommonTaskListModel implements Marshal {
    @FieldId(1)
    public List<CommonTaskModel> tasks;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String titleColor;
    @FieldId(4)
    public String bgColor;
    @FieldId(5)
    public Long expiredTime;
    @FieldId(6)
    public Long taskCount;
    @FieldId(7)
    public String iconUrl;
    @FieldId(8)
    public String actionUrl;

    public CommonTaskListModel() {
    }

    /**
     * Assigns one field per index, and indexes other than 1 to 8 are ignored. The tasks list is
     * cast raw, leaving element types unchecked. Fields 5 and 6 must be Long values.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.tasks = (List) value;
                break;
            case 2:
                this.title = (String) value;
                break;
            case 3:
                this.titleColor = (String) value;
                break;
            case 4:
                this.bgColor = (String) value;
                break;
            case 5:
                this.expiredTime = (Long) value;
                break;
            case 6:
                this.taskCount = (Long) value;
                break;
            case 7:
                this.iconUrl = (String) value;
                break;
            case 8:
                this.actionUrl = (String) value;
        }

    }
}
