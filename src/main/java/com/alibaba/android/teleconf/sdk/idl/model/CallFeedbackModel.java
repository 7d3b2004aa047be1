/*
 * Carries call feedback for one session, made of the session id and a FeedbackTypeEnum, which
 * decode sets from ids 1 and 2.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 通话反馈信息
 */
public final class CallFeedbackModel implements Marshal {
    /**
     * 会话sessionId
     */
    @FieldId(1)
    public String sessionId;
    /**
     * 反馈类型
     */
    @FieldId(2)
    public FeedbackTypeEnum feedbackType;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.sessionId = (String) value;
                break;
            case 2:
                // The value must already be a FeedbackTypeEnum; an integer code here makes the
                // cast throw ClassCastException.
                this.feedbackType = (FeedbackTypeEnum) value;
                break;
            default:
                break;
        }
    }
}
