package com.alibaba.android.dingtalkim.chat.svcgrp.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/** One answer the server recommends for a customer's message in a service group. */
public final class RecommendAnswerModel implements Marshal {

    @FieldId(1)
    public Long answerId;

    @FieldId(2)
    public String content;

    @Override
    public void decode(int identifier, Object value) {
        switch (identifier) {
            case 1:
                this.answerId = (Long) value;
                break;
            case 2:
                this.content = (String) value;
                break;
            default:
                break;
        }
    }
}
