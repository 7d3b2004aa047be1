/*
 * Decodes a form item's five fields by numeric ID: decode stores each value in the field whose
 * @FieldId matches its case label.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgFormItemModel implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(4)
    public String fieldKey;
    @FieldId(5)
    public String fieldName;
    @FieldId(3)
    public Boolean i18n;
    @FieldId(2)
    public Boolean required;
    @FieldId(1)
    public Integer type;

    @Override
    public void decode(int i, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33633")) {
            change.ipc$dispatch("33633", new Object[]{this, Integer.valueOf(i), value});
            return;
        }
        switch (i) {
            case 1:
                this.type = (Integer) value;
                return;
            case 2:
                this.required = (Boolean) value;
                return;
            case 3:
                this.i18n = (Boolean) value;
                return;
            case 4:
                this.fieldKey = (String) value;
                return;
            case 5:
                this.fieldName = (String) value;
                return;
            default:
                return;
        }
    }
}
