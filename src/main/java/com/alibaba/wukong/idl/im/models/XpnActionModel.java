/*
 * Carries a templateKey and templateValue string pair that decode sets one at a time: id 1 goes to
 * templateKey, id 2 to templateValue, and any other id is dropped without error.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class XpnActionModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String templateKey;

    @FieldId(2)
    public String templateValue;

    public XpnActionModel() {
    }

    @Override
    public void decode(int i, Object fieldValue) {
        // If support reports true, $ipChange.ipc$dispatch receives this, the id and the value, and
        // the switch below is skipped.
        if (!AndroidInstantRuntime.support($ipChange, "8474")) {
            switch (i) {
                case 1:
                    this.templateKey = (String) fieldValue;
                    break;
                case 2:
                    // A value that is not a String throws ClassCastException here, while a null
                    // passes the cast and clears the field.
                    this.templateValue = (String) fieldValue;
                    break;
            }
        } else {
            $ipChange.ipc$dispatch("8474", new Object[]{this, i, fieldValue});
        }
    }
}
