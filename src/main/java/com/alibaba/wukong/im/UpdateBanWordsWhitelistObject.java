/*
 * Request data for adding users to, or removing them from, a conversation's ban-words whitelist.
 * It is converted by toModel into an UpdateBanWordsWhitelistModel built the same way as the
 * blacklist request, but without a ban time.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.UpdateBanWordsWhitelistModel;
import com.alibaba.wukong.im.message.MessageConverter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateBanWordsWhitelistObject implements Serializable {
    private static transient IpChange $ipChange;
    public boolean add;
    public String conversationId;
    public List<String> nickNames;
    public List<Long> openIds;
    public Message sendMessage;

    public UpdateBanWordsWhitelistModel toModel() {
        if (AndroidInstantRuntime.support($ipChange, "15165")) {
            return (UpdateBanWordsWhitelistModel) $ipChange.ipc$dispatch("15165", new Object[]{this});
        } else {
            UpdateBanWordsWhitelistModel model = new UpdateBanWordsWhitelistModel();
            model.conversationId = this.conversationId;
            // The model receives a fresh copy of openIds; when the list is null or empty, the
            // model's openIds stays unset.
            if (this.openIds != null && this.openIds.size() > 0) {
                model.openIds = new ArrayList<>(this.openIds);
            }

            // true becomes type 1 and false becomes type 0.
            model.type = this.add ? 1 : 0;
            if (this.sendMessage != null) {
                model.sendMessageModel = MessageConverter.buildMessageModel(this.sendMessage, null);
                // A converted message is given this object's conversationId, so it targets the
                // same conversation as the request.
                if (model.sendMessageModel != null) {
                    model.sendMessageModel.conversationId = this.conversationId;
                }
            }

            return model;
        }
    }
}
