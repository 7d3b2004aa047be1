/*
 * Query request holding only an appkey, which `decode` sets when the field number is 1 and
 * otherwise leaves alone.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSwitchQueryModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String appkey;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58479")) {
            change.ipc$dispatch("58479", new Object[]{this, i, o});
            return;
        }
        // Unknown numbers never touch appkey, but a second field 1 replaces the value it holds.
        if (i != 1) {
            return;
        }
        this.appkey = (String) o;
    }
}
