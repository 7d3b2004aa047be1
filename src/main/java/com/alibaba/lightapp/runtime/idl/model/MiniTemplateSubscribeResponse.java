/*
 * Subscribe response holding a message, an Integer code and a MiniTemplateSubscribeDataResponse
 * payload, which `decode` fills one field at a time.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSubscribeResponse implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String msg;
    /**
     * This is boxed, so a code that was never decoded stays null rather than reading as 0.
     */
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public MiniTemplateSubscribeDataResponse data;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58446")) {
            change.ipc$dispatch("58446", new Object[]{this, i, o});
            return;
        }
        // Field 1 sets msg at the end, 2 sets code and 3 sets data. Passing an Integer for field 1
        // or a String for field 2 throws ClassCastException.
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.data = (MiniTemplateSubscribeDataResponse) o;
                    return;
                }
                return;
            }
            this.code = (Integer) o;
            return;
        }
        this.msg = (String) o;
    }
}
