/*
 * Holds one topic's fields under ids 1 to 8, including a list of TopicEmotionModel entries and the
 * cursor and hasMore values. decode assigns one field per call, so a full object needs one call
 * per id, and fields whose id never arrives stay null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class TopicDataModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long topicId;

    @FieldId(2)
    public Long version;

    @FieldId(3)
    public List<TopicEmotionModel> emotionResults;

    @FieldId(4)
    public Long cursor;

    @FieldId(5)
    public Integer status;

    @FieldId(6)
    public Long sort;

    @FieldId(7)
    public Boolean hasMore;

    @FieldId(8)
    public String name;

    /**
     * Each value must match its field's boxed type or the cast throws ClassCastException; ids
     * outside 1 to 8 are skipped without error.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78481")) {
            $ipChange.ipc$dispatch("78481", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId == 2) {
                this.version = (Long) value;
            } else if (fieldId == 3) {
                // Raw cast: the elements are not checked against TopicEmotionModel here, only when
                // they are read later.
                this.emotionResults = (List) value;
            } else if (fieldId == 4) {
                this.cursor = (Long) value;
            } else if (fieldId == 5) {
                this.status = (Integer) value;
            } else if (fieldId == 6) {
                this.sort = (Long) value;
            } else if (fieldId == 7) {
                this.hasMore = (Boolean) value;
            } else if (fieldId == 8) {
                this.name = (String) value;
            }
        } else {
            this.topicId = (Long) value;
        }
    }
}
