/*
 * Holds three size-named media id strings, a praise type, a weight, a URL prefix, a praise uuid, a
 * title and a list of org ids. decode assigns these by field id, with ids running from 1 to 3 and
 * then from 5 to 10.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class LikeEmotionModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String smallMediaId;

    @FieldId(2)
    public String mediumMediaId;

    @FieldId(3)
    public String largeMediaId;

    /**
     * No field uses id 4, so decode leaves a value sent with id 4 unapplied, as it does for every
     * id that is not in the switch.
     */
    @FieldId(5)
    public Integer praiseType;

    @FieldId(6)
    public Integer weight;

    @FieldId(7)
    public String urlPrefix;

    @FieldId(8)
    public String praiseUuid;

    @FieldId(9)
    public String title;

    @FieldId(10)
    public List<Long> orgIds;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78422")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78422", args);
            return;
        }
        switch (fieldId) {
            case 1:
                this.smallMediaId = (String) value;
                break;
            case 2:
                this.mediumMediaId = (String) value;
                break;
            case 3:
                this.largeMediaId = (String) value;
                break;
            case 5:
                this.praiseType = (Integer) value;
                break;
            case 6:
                this.weight = (Integer) value;
                break;
            case 7:
                this.urlPrefix = (String) value;
                break;
            case 8:
                this.praiseUuid = (String) value;
                break;
            case 9:
                this.title = (String) value;
                break;
            // The list is stored by reference as received. The cast to a generic List is
            // unchecked, so a wrong element type only fails later, when an element is read as a
            // Long.
            case 10:
                this.orgIds = (List<Long>) value;
                break;
        }
    }
}
