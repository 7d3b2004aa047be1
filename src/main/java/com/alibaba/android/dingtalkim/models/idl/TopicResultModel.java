/*
 * Wraps a list of TopicDataModel entries that decode receives under id 1.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class TopicResultModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public List<TopicDataModel> topicResults;

    /**
     * Only id 1 is read, and other ids are ignored. The list is stored by raw cast, so its element
     * types are not checked until the elements are used.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78485")) {
            $ipChange.ipc$dispatch("78485", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId == 1) {
            this.topicResults = (List) value;
        }
    }
}
