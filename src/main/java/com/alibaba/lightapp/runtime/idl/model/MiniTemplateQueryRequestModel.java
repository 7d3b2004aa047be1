/*
 * Holds an appkey and a list of template id strings. The `decode` method fills them one field at a
 * time, using the numbers given in the `@FieldId` annotations.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

@Keep
public final class MiniTemplateQueryRequestModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appkey;
    @FieldId(2)
    public List<String> templateIds;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58362")) {
            change.ipc$dispatch("58362", new Object[]{this, i, o});
            return;
        }
        // Field 1 skips this block and falls through to the appkey assignment at the end, field 2
        // sets the list, and any other number is ignored.
        if (i != 1) {
            if (i == 2) {
                this.templateIds = (List<String>) o;
                return;
            }
            return;
        }
        this.appkey = (String) o;
    }
}
