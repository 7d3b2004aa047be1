/*
 * Request data for adding users to, or removing them from, a conversation's ban-words blacklist.
 * toModel turns it into an UpdateBanWordsBlacklistModel, carrying the conversation, the openIds,
 * an add/remove type, the ban time and an optional message model.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.UpdateBanWordsBlacklistModel;
import com.alibaba.wukong.im.message.MessageConverter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateBanWordsBlacklistObject implements Serializable {
    private static transient IpChange $ipChange;
    public boolean add;
    public long banWordsTime;
    public String conversationId;
    public List<String> nickNames;
    public List<Long> openIds;
    public Message sendMessage;

    public UpdateBanWordsBlacklistModel toModel() {
        if (AndroidInstantRuntime.support($ipChange, "15049")) {
            return (UpdateBanWordsBlacklistModel) $ipChange.ipc$dispatch("15049", new Object[]{this});
        } else {
            UpdateBanWordsBlacklistModel model = new UpdateBanWordsBlacklistModel();
            model.conversationId = this.conversationId;
            // Copies openIds into a new list so later edits to this object's list do not reach the
            // model. A null or empty list leaves the model's openIds unset.
            if (this.openIds != null && this.openIds.size() > 0) {
                model.openIds = new ArrayList<>(this.openIds);
            }

            // Adding maps to type 1 and removing maps to type 0.
            model.type = this.add ? 1 : 0;
            model.banWordsTime = this.banWordsTime;
            if (this.sendMessage != null) {
                model.sendMessageModel = MessageConverter.buildMessageModel(this.sendMessage, null);
                // The converted message is given this object's conversationId, replacing any it
                // already had. If conversion returns null, sendMessageModel stays null.
                if (model.sendMessageModel != null) {
                    model.sendMessageModel.conversationId = this.conversationId;
                }
            }

            return model;
        }
    }
}
