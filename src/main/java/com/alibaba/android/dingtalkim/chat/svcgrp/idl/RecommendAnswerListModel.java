/*
 * Marshal model for the recommended-answer list. decode fills answers from field 1 and ignores
 * every other field id.
 */
package com.alibaba.android.dingtalkim.chat.svcgrp.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/** The answers recommended for one message. */
public final class RecommendAnswerListModel implements Marshal {

    @FieldId(1)
    public List<RecommendAnswerModel> answers;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int identifier, Object value) {
        if (identifier == 1) {
            // Unchecked cast: the element types of the list are not checked here.
            this.answers = (List<RecommendAnswerModel>) value;
        }
    }
}
