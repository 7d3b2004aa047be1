/*
 * Holds the conversation and the event type reported when a conversation is first entered. toIdl
 * converts it to the request model, and returns null when the object, its conversation or the
 * conversation id is missing or empty.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.FirstEnterConversationModel;
import com.alibaba.wukong.im.Conversation;

/**
 * 首次进入会话发送通知数据
 */
public class FirstEnterConversationObject {

    public Conversation conversation;
    public int type;

    public static FirstEnterConversationModel toIdl(FirstEnterConversationObject object){
        FirstEnterConversationModel model = null;
        if (object != null && object.conversation != null && !TextUtils.isEmpty(object.conversation.conversationId())) {
            model = new FirstEnterConversationModel();
            model.cid = object.conversation.conversationId();
            model.type = object.type;
        }
        return model;
    }

}
