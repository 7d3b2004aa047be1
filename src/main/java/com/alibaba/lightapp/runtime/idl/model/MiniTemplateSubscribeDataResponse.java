/*
 * Wraps a single string-to-string map, which `decode` sets when the field number is 1;
 * MiniTemplateSubscribeResponse carries it as its data.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

@Keep
public final class MiniTemplateSubscribeDataResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Map<String, String> templateIds;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58401")) {
            change.ipc$dispatch("58401", new Object[]{this, i, o});
            return;
        }
        if (i != 1) {
            return;
        }
        // The map cast is unchecked, so wrong key or value types pass here and only fail when an
        // entry is read as a String.
        this.templateIds = (Map<String, String>) o;
    }
}
