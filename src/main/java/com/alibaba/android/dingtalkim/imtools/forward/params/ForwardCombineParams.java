/*
 * Parameters for forwarding a list of messages as one combined message, so the callback receives a
 * single Message.
 */
package com.alibaba.android.dingtalkim.imtools.forward.params;

import android.app.Activity;

import com.alibaba.android.dingtalkim.imtools.forward.ForwardType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * 多条消息合并转发
 *
 */
public class ForwardCombineParams extends ForwardParams<List<Message>, Message> {
    public ForwardCombineParams(Activity activity, Conversation conversation, List<Message> messages) {
        super(activity, conversation, messages);
    }

    /**
     * 如果所有消息是普通消息则为true
     *
     * @return
     */
    @Override
    public boolean isAllNormal() {
        // An invalid instance reports true; otherwise the loop returns false at the first message
        // whose type is not NORMAL.
        if (!checkValid()) {
            return true;
        }
        for (Message msg : messages) {
            if (ForwardType.transformation(msg, conversation) != ForwardType.NORMAL) {
                return false;
            }
        }
        return true;
    }

}
