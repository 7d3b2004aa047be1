/*
 * Result holder for a batch of actions: a success flag, ActionModel lists for succeeded and failed
 * entries, and a message, each set by decode under its FieldId number.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ActionResultModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public List<ActionModel> successActionModels;
    @FieldId(3)
    public List<ActionModel> failureActionModel;
    @FieldId(4)
    public String message;

    public ActionResultModel() {
    }

    /**
     * The list casts are unchecked and element types are not verified here, so a wrong element
     * shows up only when an entry is read as an ActionModel. Ids other than 1 to 4 are ignored.
     */
    public void decode(int id, Object value) {
        if (AndroidInstantRuntime.support(ActionResultModel.$ipChange, "78302")) {
            ActionResultModel.$ipChange.ipc$dispatch("78302", new Object[]{this, id, value});
            return;
        }
        switch (id) {
        case 1:
            this.success = (Boolean) value;
            break;
        case 2:
            this.successActionModels = (List<ActionModel>) value;
            break;
        case 3:
            this.failureActionModel = (List<ActionModel>) value;
            break;
        case 4:
            this.message = (String) value;
            break;
        default:
            break;
        }
    }
}
