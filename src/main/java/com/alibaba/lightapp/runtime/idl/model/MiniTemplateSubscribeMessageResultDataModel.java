/*
 * Holds one string-to-string map that `decode` sets for field number 1, and
 * MiniTemplateSubscribeMessageResultModel carries it as its data field.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

@Keep
public final class MiniTemplateSubscribeMessageResultDataModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Map<String, String> templateIds;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58417")) {
            change.ipc$dispatch("58417", new Object[]{this, i, o});
            return;
        }
        // Every number but 1 returns at once and leaves `templateIds` as it was, which is null on
        // a new object.
        if (i != 1) {
            return;
        }
        this.templateIds = (Map<String, String>) o;
    }
}
