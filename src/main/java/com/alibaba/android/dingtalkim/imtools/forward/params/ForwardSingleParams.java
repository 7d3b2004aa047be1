/*
 * Parameters for forwarding a single message. The copyFrom overloads build one for a given index
 * of a batch or combine request, sharing its activity and conversation but not its callback or
 * extensions. isAllNormal() checks that one message's type.
 */
package com.alibaba.android.dingtalkim.imtools.forward.params;

import android.app.Activity;

import com.alibaba.android.dingtalkim.imtools.forward.ForwardType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * 单条消息转发
 *
 */
public class ForwardSingleParams extends ForwardParams<Message, Message> {
    public ForwardSingleParams(Activity activity, Conversation conversation, Message message) {
        super(activity, conversation, message);
    }

    public static ForwardSingleParams copyFrom(ForwardBatchParams batchParams, int index) {
        if (batchParams == null) {
            return null;
        }
        // An index out of range gives a copy with a null message, which checkValid() then rejects;
        // e.g. index 3 or -1 on a 3-message list.
        Message message = batchParams.messages != null && index >= 0 && index < batchParams.messages.size() ? batchParams.messages.get(index) : null;
        ForwardSingleParams copy = new ForwardSingleParams(batchParams.activity, batchParams.conversation, message);
        return copy;
    }

    public static ForwardSingleParams copyFrom(ForwardCombineParams combineParams, int index) {
        if (combineParams == null) {
            return null;
        }
        // Same bounds rule as the batch overload: a null or out-of-range index yields a null
        // message.
        Message message = combineParams.messages != null && index >= 0 && index < combineParams.messages.size() ? combineParams.messages.get(index) : null;
        ForwardSingleParams copy = new ForwardSingleParams(combineParams.activity, combineParams.conversation, message);
        return copy;
    }

    public ForwardSingleParams copy() {
        // The copy carries the same message reference and leaves callback and extensions unset.
        ForwardSingleParams copy = new ForwardSingleParams(activity, conversation, messages);
        return copy;
    }

    /**
     * 如果参数消息是普通消息则为true
     *
     * @return
     */
    @Override
    public boolean isAllNormal() {
        // Invalid params report true, as in the list variants.
        if (!checkValid()) {
            return true;
        }
        return ForwardType.transformation(messages, conversation) == ForwardType.NORMAL;
    }
}
