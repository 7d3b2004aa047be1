/*
 * Switch response with a message, a MiniTemplateSwitchDataResponse payload and an Integer status,
 * which `decode` sets from numbers 1 to 3.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSwitchResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String message;
    @FieldId(2)
    public MiniTemplateSwitchDataResponse data;
    @FieldId(3)
    public Integer status;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58503")) {
            change.ipc$dispatch("58503", new Object[]{this, i, o});
            return;
        }
        // Here message is field 1 and status is field 3, whereas MiniTemplateSwitchQueryResponse
        // uses 1 for status and 2 for message. The numbers sent must follow this class's
        // annotations.
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.status = (Integer) o;
                    return;
                }
                return;
            }
            this.data = (MiniTemplateSwitchDataResponse) o;
            return;
        }
        this.message = (String) o;
    }
}
