/*
 * Bundles a list of TypingModel entries, which decode sets whole under catalog 1, its only
 * FieldId.
 */
package com.alibaba.wukong.idl.typing.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class DeliveryTypingModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<TypingModel> typingModels;

    @Override
    public void decode(int catalog, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"9118")) {
            ipChange.ipc$dispatch("9118",new Object[]{this,catalog,value});
            return;
        }
        switch (catalog) {
            case 1:
                // The raw List cast checks only that value is a List, so its elements are not
                // checked here, and null leaves typingModels null.
                this.typingModels = (List) value;
                break;
        }
    }
}
