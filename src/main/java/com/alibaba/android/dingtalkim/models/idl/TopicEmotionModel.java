/*
 * Holds one emotion entry under ids 1 to 8: numeric emotionId, sort and topicId, plus string
 * source, authMediaId, authMediaCode, mediaId and name. decode sets one field per id and ignores
 * unknown ids, so unset fields stay null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TopicEmotionModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long emotionId;

    @FieldId(2)
    public Long sort;

    @FieldId(3)
    public String source;

    @FieldId(4)
    public String authMediaId;

    @FieldId(5)
    public String authMediaCode;

    @FieldId(6)
    public String mediaId;

    @FieldId(7)
    public String name;

    @FieldId(8)
    public Long topicId;

    /**
     * Id 1 is handled in the final else branch, and every other id is compared in order from 2 to
     * 8. A value of the wrong boxed type throws ClassCastException, while null simply clears the
     * field.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78484")) {
            $ipChange.ipc$dispatch("78484", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId == 2) {
                this.sort = (Long) value;
            } else if (fieldId == 3) {
                this.source = (String) value;
            } else if (fieldId == 4) {
                this.authMediaId = (String) value;
            } else if (fieldId == 5) {
                this.authMediaCode = (String) value;
            } else if (fieldId == 6) {
                this.mediaId = (String) value;
            } else if (fieldId == 7) {
                this.name = (String) value;
            } else if (fieldId == 8) {
                this.topicId = (Long) value;
            }
        } else {
            this.emotionId = (Long) value;
        }
    }
}
