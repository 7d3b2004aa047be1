/*
 * Payload of MiniTemplateSwitchQueryResponse: a main switch value, its title and a list of
 * MiniTemplateSwitchQueryResponseItemModel rows. The `decode` method sets each one from field
 * numbers 1 to 3.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public final class MiniTemplateSwitchQueryDataResponse implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String main_switch;
    @FieldId(2)
    public String main_switch_title;
    @FieldId(3)
    public List<MiniTemplateSwitchQueryResponseItemModel> template_ids;

    @Override
    public void decode(int position, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58475")) {
            change.ipc$dispatch("58475", new Object[]{this, position, value});
            return;
        }
        // This method uses a switch instead of nested ifs, with the same effect. Known numbers set
        // one field, and any other number hits the empty default and leaves the object unchanged.
        switch (position) {
            case 1:
                this.main_switch = (String) value;
                break;
            case 2:
                this.main_switch_title = (String) value;
                break;
            case 3:
                // The list cast is unchecked, so element types are only verified when a row is
                // read as an item model.
                this.template_ids = (List<MiniTemplateSwitchQueryResponseItemModel>) value;
                break;
            default:
        }
    }
}
