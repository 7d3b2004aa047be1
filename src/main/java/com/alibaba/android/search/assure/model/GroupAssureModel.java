package com.alibaba.android.search.assure.model;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ModelFactory;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

/**
 * Assure model for a group. Its search id is the conversation id; a model read back from the
 * database gets its group row again from the conversation.
 */
public class GroupAssureModel extends AssureModel {

    public GroupAssureModel(@NonNull SearchAssureEntry entry) {
        super(entry);
    }

    public GroupAssureModel(@NonNull BaseModel baseModel) {
        super(baseModel);
    }

    public GroupAssureModel(@NonNull String key, @NonNull AssureModel model) {
        super(key, model);
    }

    GroupAssureModel(@NonNull Parcel source) {
        super(source);
    }

    /**
     * Fetches the conversation and rebuilds the group row from it. A missing conversation or an
     * error leaves the base model as it was.
     */
    @Override
    public void parseBaseModel() {
        final String cid = getSearchId();
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            return;
        }
        service.getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                DingtalkConversation display = DingtalkConversation.castToDisplay(conversation);
                if (display == null) {
                    return;
                }
                BaseModel model = ModelFactory.getInstance().createModelFromConversation(
                        BaseModel.ModelType.Group, display, getKeyWord());
                if (model != null) {
                    updateBaseModel(model);
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, cid);
    }
}
