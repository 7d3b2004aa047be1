/*
 * Stores a version, a key string and an algorithm name, each filled by decode from field ids 1, 2
 * and 3. Unknown ids are ignored.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class KeyModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long version;

    @FieldId(2)
    public String key;

    @FieldId(3)
    public String algorithm;


    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78418")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78418", args);
            return;
        }
        // Id 1 expects a Long. An Integer there would throw ClassCastException, because the cast
        // does not widen boxed numbers.
        switch (fieldId) {
            case 1:
                this.version = (Long) value;
                break;
            case 2:
                this.key = (String) value;
                break;
            case 3:
                this.algorithm = (String) value;
                break;
        }
    }
}
