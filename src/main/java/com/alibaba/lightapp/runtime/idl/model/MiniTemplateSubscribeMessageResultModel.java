/*
 * Wraps a string code and a nested MiniTemplateSubscribeMessageResultDataModel, and `decode` sets
 * code for field 1 and data for field 2.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public final class MiniTemplateSubscribeMessageResultModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String code;
    @FieldId(2)
    public MiniTemplateSubscribeMessageResultDataModel data;

    @Override
    public void decode(int i, Object o) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58432")) {
            change.ipc$dispatch("58432", new Object[]{this, i, o});
            return;
        }
        if (i != 1) {
            if (i == 2) {
                // The value must already be a MiniTemplateSubscribeMessageResultDataModel
                // instance, because this method does no nested decoding. Any other non-null type
                // throws ClassCastException.
                this.data = (MiniTemplateSubscribeMessageResultDataModel) o;
                return;
            }
            return;
        }
        this.code = (String) o;
    }
}
