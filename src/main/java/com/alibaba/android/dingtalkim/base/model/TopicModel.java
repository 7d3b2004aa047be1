/*
 * Holds a topic's icon, name, description, source id, source type and rank, filled field by field
 * through the Marshal decode callback. decode sends each numbered value to the member tagged with
 * the same @FieldId. It casts the value directly, so fields 1 to 5 must arrive as String and field
 * 6 as Long; other types throw ClassCastException, while unknown ids are ignored.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class TopicModel implements Marshal {
    private static transient IpChange $ipChange;

    // 话题icon
    @FieldId(1)
    public String icon;

    // 话题的文案
    @FieldId(2)
    public String name;

    @FieldId(3)
    public String desc;

    @FieldId(4)
    public String sourceId;

    @FieldId(5)
    public String sourceType;

    @FieldId(6)
    public Long rank;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "20016")) {
            ipChange.ipc$dispatch("20016", new Object[]{this, Integer.valueOf(fieldId), value});
            return;
        }
        // Case numbers must match the @FieldId annotations; a new field needs both an annotation
        // and a case, otherwise the default branch drops its value.
        switch (fieldId) {
            case 1:
                this.icon = (String) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.desc = (String) value;
                return;
            case 4:
                this.sourceId = (String) value;
                return;
            case 5:
                this.sourceType = (String) value;
                return;
            case 6:
                this.rank = (Long) value;
                return;
            default:
                return;
        }
    }
}
