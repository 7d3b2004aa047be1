/*
 * Holds a numeric type plus two lists, one of BusinessItemModel and one of WorkItemModel, which
 * decode fills from field ids 1, 2 and 3. Any other id is ignored, and each field stays null until
 * its id is decoded.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OneboxPushModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public List<BusinessItemModel> businessItems;

    @FieldId(3)
    public List<WorkItemModel> workItems;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78433")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78433", args);
            return;
        }
        switch (fieldId) {
            case 1:
                this.type = (Integer) value;
                break;
            case 2:
                // Both lists are kept as the same references that decode receives, so later
                // changes to those lists show through this object.
                this.businessItems = (List<BusinessItemModel>) value;
                break;
            case 3:
                this.workItems = (List<WorkItemModel>) value;
                break;
        }
    }
}
