/*
 * Data holder for an action item, filled one field at a time through decode. Each FieldId number
 * on a field matches the switch case that assigns it, and since all fields are boxed, any field
 * that is never decoded stays null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ActionModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long id;
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public String text;
    @FieldId(4)
    public Integer status;
    @FieldId(5)
    public Integer textColor;
    @FieldId(6)
    public Integer frameColor;
    @FieldId(7)
    public Integer backgroundColor;
    @FieldId(8)
    public String action;
    @FieldId(9)
    public Long orgId;
    @FieldId(10)
    public String link;

    public ActionModel() {
    }

    /**
     * Casts value to the field's declared type, so a value of another type throws
     * ClassCastException. A null value clears the field, a repeated id overwrites the earlier
     * value, and an id outside 1 to 10, such as 11, is ignored.
     */
    public void decode(int id, Object value) {
        if (AndroidInstantRuntime.support(ActionModel.$ipChange, "78295")) {
            ActionModel.$ipChange.ipc$dispatch("78295", new Object[]{this, id, value});
            return;
        }
        switch (id) {
        case 1:
            this.id = (Long) value;
            break;
        case 2:
            this.type = (Integer) value;
            break;
        case 3:
            this.text = (String) value;
            break;
        case 4:
            this.status = (Integer) value;
            break;
        case 5:
            this.textColor = (Integer) value;
            break;
        case 6:
            this.frameColor = (Integer) value;
            break;
        case 7:
            this.backgroundColor = (Integer) value;
            break;
        case 8:
            this.action = (String) value;
            break;
        case 9:
            this.orgId = (Long) value;
            break;
        case 10:
            this.link = (String) value;
            break;
        default:
            break;
        }
    }
}
