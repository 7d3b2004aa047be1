/*
 * Has the same two-string shape as MiniTemplateReceiveModel but names the id `template_id`, and
 * `decode` maps field 1 to it and field 2 to receive.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateReceiveResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String template_id;
    @FieldId(2)
    public String receive;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        // The handler is read once into a local, so the support check and the dispatch use the
        // same reference. When support is true, the assignments below are skipped.
        if (AndroidInstantRuntime.support(change, "58387")) {
            change.ipc$dispatch("58387", new Object[]{this, i, o});
            return;
        }
        if (i != 1) {
            if (i == 2) {
                this.receive = (String) o;
                return;
            }
            return;
        }
        this.template_id = (String) o;
    }
}
