package com.alibaba.android.rimet.biz.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A config topic asked for, with the version the client holds (the server answers only newer
 * data).
 */
public final class CsTopicModel implements Marshal {

    @FieldId(1)
    public String topic;

    @FieldId(2)
    public long version;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.topic = (String) value;
                break;
            case 2:
                this.version = value instanceof Number ? ((Number) value).longValue() : 0L;
                break;
            default:
                break;
        }
    }
}
