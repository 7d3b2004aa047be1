package com.alibaba.android.rimet.biz.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The server's config of one topic: its version and data (JSON text for the topic's handler).
 */
public final class CsConfigModel implements Marshal {

    @FieldId(1)
    public String topic;

    @FieldId(2)
    public Long version;

    @FieldId(3)
    public String data;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.topic = (String) value;
                break;
            case 2:
                this.version = (Long) value;
                break;
            case 3:
                this.data = (String) value;
                break;
            default:
                break;
        }
    }
}
