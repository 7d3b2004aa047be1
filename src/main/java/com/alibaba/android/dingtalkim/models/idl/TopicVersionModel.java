/*
 * Pairs a topicId with a version, both Long, which decode sets from ids 1 and 2.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TopicVersionModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long topicId;

    @FieldId(2)
    public Long version;

    /**
     * Other ids are ignored. A null value leaves the field null, and a non-Long value throws
     * ClassCastException, so the caller must pass boxed Long values.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78487")) {
            $ipChange.ipc$dispatch("78487", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId == 2) {
                this.version = (Long) value;
            }
        } else {
            this.topicId = (Long) value;
        }
    }
}
