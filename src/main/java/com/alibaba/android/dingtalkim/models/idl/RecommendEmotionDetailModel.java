/*
 * Holds a name and a list of media id strings, which decode sets from field ids 1 and 2. Other ids
 * are ignored, and unset fields stay null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class RecommendEmotionDetailModel implements Marshal{
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String name;

    @FieldId(2)
    public List<String> mediaIds;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78456")) {
            Object[] args = new Object[] {this, fieldId, value};
            change.ipc$dispatch("78456", args);
            return;
        }
        switch (fieldId) {
            case 1:
                this.name = (String) value;
                break;
            case 2:
                // The unchecked list cast only verifies that value is a List, not that its
                // elements are Strings.
                this.mediaIds = (List<String>) value;
                break;
        }
    }
}
