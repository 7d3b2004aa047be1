/*
 * Describes a work status with text fields for status, color, title and description, plus begin
 * and end times as Longs; decode fills each one by its field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class WorkStatusModel implements Marshal {
    @FieldId(1) public String workStatus;

    @FieldId(2) public String color;

    @FieldId(3) public String title;

    @FieldId(4) public String desc;

    /**
     * begTime and endTime are separate fields, and decode does not check that one comes before the
     * other.
     */
    @FieldId(5) public Long begTime;

    @FieldId(6) public Long endTime;

    @Override public void decode(int index, Object value) {
        switch (index) {
            case 1:
                workStatus = (String)value;
                break;
            case 2:
                color = (String)value;
                break;
            case 3:
                title = (String)value;
                break;
            case 4:
                desc = (String)value;
                break;
            case 5:
                begTime = (Long)value;
                break;
            case 6:
                endTime = (Long)value;
                break;
        }
    }
}
