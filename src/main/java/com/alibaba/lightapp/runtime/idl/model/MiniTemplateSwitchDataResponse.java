/*
 * Data part of MiniTemplateSwitchResponse, made of a main_switch string and one
 * MiniTemplateReceiveResponse, decoded from field numbers 1 and 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSwitchDataResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String main_switch;
    @FieldId(2)
    public MiniTemplateReceiveResponse template;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58455")) {
            change.ipc$dispatch("58455", new Object[]{this, i, o});
            return;
        }
        // Field 1 lands on main_switch at the end, and field 2 takes an already built
        // MiniTemplateReceiveResponse. Any other number, including 0 or a negative one, changes
        // nothing.
        if (i != 1) {
            if (i == 2) {
                this.template = (MiniTemplateReceiveResponse) o;
                return;
            }
            return;
        }
        this.main_switch = (String) o;
    }
}
