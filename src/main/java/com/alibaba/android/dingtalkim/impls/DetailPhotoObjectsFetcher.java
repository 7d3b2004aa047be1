/*
 * Supplies a photo browser with messages already held in memory and builds a photo object per
 * message. fetchPhotoObjects hands back the constructor's list as it is, or reports an error when
 * that list is null; it loads nothing itself. getPhotoObject takes the object from the message's
 * extra properties and, for image messages, merges media auth parameters into its URL parameters.
 */
package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.selrovel.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailPhotoObjectsFetcher implements EncryptPhotoObjectsFetcher<Message> {
    private List<Message> mMessages;
    /**
     * Auth info is built from this message's id and extension, not from the message being shown.
     * Every image therefore gets the same resource id, and only the auth code varies per message.
     */
    private Message mOrigMessage;
    private Conversation mConversation;

    public DetailPhotoObjectsFetcher(List<Message> messages, Message origMessage, Conversation conversation) {
        mMessages = messages;
        mOrigMessage = origMessage;
        mConversation = conversation;
    }

    @Override
    public void fetchPhotoObjects(Callback<List<Message>> cb) {
        // A null callback is a no-op. Otherwise exactly one of onSuccess or onException is called,
        // synchronously.
        if (cb == null)
            return;

        if (mMessages != null) {
            cb.onSuccess(mMessages);
        } else {
            cb.onException("Parameter is error", "mMessages is null");
        }
    }

    @Override
    public void cancelGet(Message message) {

    }

    @Override
    public void getPhotoUrl(Message message, Callback<String> cb) {

    }

    @Override
    public PhotoObject getPhotoObject(Message message, String conversationId) {
        // A null message yields an empty PhotoObject instead of null, so callers always get an
        // object back.
        if (message == null) {
            return new PhotoObject();
        }
        PhotoObject object = MessageExtraPropertiesUtils.getPhotoObject(message);
        refactorUrlParams(message, object);
        return object;
    }

    /**
     * A missing conversation, original message, message or object, or content that is not an
     * image, leaves the object untouched. So does a null result from buildAuthInfo.
     */
    private void refactorUrlParams(Message message, PhotoObject object) {
        if (mConversation == null || mOrigMessage == null || message == null || object == null ||
                (!(message.messageContent() instanceof MessageContent.ImageContent))) {
            return;
        }

        MessageContent.ImageContent content = (MessageContent.ImageContent)message.messageContent();
        String resId = String.valueOf(mOrigMessage.messageId());
        Map<String, String> params = IMUtils.buildAuthInfo("IM", IMUtils.getImMediaAuthEntity(mConversation.conversationId(), resId), content.getAuthCode(), mOrigMessage.extension());
        if (params == null) {
            return;
        }

        // Existing URL params are kept and extended, and keys from the auth map overwrite equal
        // keys already present.
        if (object.urlParams == null) {
            object.urlParams = new HashMap<String, String>();
        }
        object.urlParams.putAll(params);
    }
}
