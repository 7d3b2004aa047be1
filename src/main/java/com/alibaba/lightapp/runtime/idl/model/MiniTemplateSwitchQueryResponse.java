/*
 * Switch query response with an Integer status, a message and a
 * MiniTemplateSwitchQueryDataResponse payload, which `decode` fills from numbers 1 to 3.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSwitchQueryResponse implements Marshal {
    private static transient IpChange $ipChange;

    /**
     * This is a boxed Integer, so status stays null until `decode` receives field 1.
     */
    @FieldId(1)
    public Integer status;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public MiniTemplateSwitchQueryDataResponse data;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58482")) {
            change.ipc$dispatch("58482", new Object[]{this, i, o});
            return;
        }
        // Here 1 is status, 2 is message and 3 is data, unlike MiniTemplateSwitchResponse. The
        // numbers sent must therefore match this class's own `@FieldId` values.
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.data = (MiniTemplateSwitchQueryDataResponse) o;
                    return;
                }
                return;
            }
            this.message = (String) o;
            return;
        }
        this.status = (Integer) o;
    }
}
