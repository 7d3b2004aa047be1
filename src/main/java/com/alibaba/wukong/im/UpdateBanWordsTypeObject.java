/*
 * Request data for changing a conversation's banWordsType. toModel copies the conversation and
 * type into an UpdateBanWordsTypeModel and attaches an optional message model.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.UpdateBanWordsTypeModel;
import com.alibaba.wukong.im.message.MessageConverter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class UpdateBanWordsTypeObject implements Serializable {
    private static transient IpChange $ipChange;
    public int banWordsType;
    public String conversationId;
    public Message sendMessage;

    public UpdateBanWordsTypeModel toModel() {
        if (AndroidInstantRuntime.support($ipChange, "15106")) {
            return (UpdateBanWordsTypeModel) $ipChange.ipc$dispatch("15106", new Object[]{this});
        } else {
            UpdateBanWordsTypeModel model = new UpdateBanWordsTypeModel();
            model.conversationId = this.conversationId;
            model.banWordsType = this.banWordsType;
            // The message is converted only when one is set, and a non-null result is given this
            // object's conversationId.
            if (this.sendMessage != null) {
                model.sendMessageModel = MessageConverter.buildMessageModel(this.sendMessage, null);
                if (model.sendMessageModel != null) {
                    model.sendMessageModel.conversationId = this.conversationId;
                }
            }

            return model;
        }
    }
}
