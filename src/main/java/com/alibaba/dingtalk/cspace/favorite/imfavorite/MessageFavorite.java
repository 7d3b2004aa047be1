/*
 * Base for favoriting one IM message. The constructor stores the context, message and
 * conversation, fetches the FavoriteInterface implementation and builds srcInfo, the source record
 * that subclasses fill and send. A subclass's addFavorite calls updateUserInfo, which keeps the
 * callback and requests the sender's profile. profileListener then sets alias and nick and calls
 * the subclass's favorite() whether the lookup succeeds or fails.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public abstract class MessageFavorite {

    protected Context mContext;
    protected FavoriteInterface favoriteInterface;

    protected FavoriteSrcInfo srcInfo;
    protected Message message;//IM消息
    protected Conversation conversation;

    protected ApiEventListener<Boolean> mCallback;

    public MessageFavorite(Context context, Message message, Conversation conversation) {
        mContext = context;
        this.message = message;
        this.conversation = conversation;
        this.favoriteInterface = FavoriteInterface.getInterfaceImpl();
        // getFavoriteSrcInfo is overridable and runs inside the constructor, so an override runs
        // before the subclass's own field initialisers and sees those fields unset.
        this.srcInfo = getFavoriteSrcInfo();
    }

    protected FavoriteSrcInfo getFavoriteSrcInfo() {
        FavoriteSrcInfo dataInfo = new FavoriteSrcInfo("IM");
        // The message's own conversation is preferred for the id and title, and the passed
        // conversation is only the fallback. The type and tag checks below always read the passed
        // one, so it must be non-null.
        Conversation c = message.conversation() == null?conversation:message.conversation();
        dataInfo.setCid(c.conversationId());
        //群消息将会话名称作为附带信息
        if (conversation.type() == 2) {
            dataInfo.setConversationName(c.title());
        }
        // The message id is stored as a decimal string; 12345L becomes "12345".
        dataInfo.setMsgId(Long.toString(message.messageId()));
        //保存发送者的uid
        dataInfo.setUid(message.senderId());
        if (conversation.tag() == 2L) {
            // The org id is added only when the passed conversation's tag equals 2L, and its value
            // comes from ConversationUtils.
            dataInfo.setOrgId(ConversationUtils.getConversationOid(conversation));
        }
        return dataInfo;
    }

    public abstract FavViewModel getFavViewModel();
    public abstract void addFavorite(ApiEventListener<Boolean> mCallback);

    /**
     * Resolves the sender profile into srcInfo without favoriting; image messages also get their
     * auth code and auth URL copied first. The callback receives null on both success and failure,
     * so it only signals that the lookup finished.
     */
    public void getUserInfo(final ApiEventListener<Void> callback) {
        if (message.messageContent() instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent imageContent = (MessageContent.ImageContent) message.messageContent();
            srcInfo.setAuthCode(imageContent.getAuthCode());
            srcInfo.setAuthMediaId(imageContent.getAuthUrl());
        }
        ContactInterface.getInterfaceImpl().getUserProfile(message.senderId(), new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject userProfileObject) {
                if (userProfileObject != null && srcInfo != null) {
                    srcInfo.setAlias(userProfileObject.alias);
                    srcInfo.setNick(userProfileObject.nick);
                }
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String s, String s1) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onProgress(Object o, int i) {

            }
        });
    }

    /**
     * Stores the callback in mCallback for favorite() to use, then requests the sender's profile.
     */
    protected void updateUserInfo(ApiEventListener<Boolean> mCallback) {
        this.mCallback = mCallback;

        final ApiEventListener<UserProfileObject> profileListener;
        if (mContext != null) {
            EventButler eventBus = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            // With a context, the listener and the context are passed to EventButler.newCallback
            // and the returned listener is used. The context must be an Activity here, or
            // Activity.class.cast throws ClassCastException.
            profileListener = eventBus.newCallback(this.profileListener, ApiEventListener.class, Activity.class.cast(mContext));
        } else {
            profileListener = this.profileListener;
        }
        ContactInterface.getInterfaceImpl().getUserProfile(message.senderId(), profileListener);
    }

    protected abstract void favorite();

    /**
     * This is an instance field initialiser, so it runs before the constructor body and is ready
     * whenever updateUserInfo is called. Both outcomes lead to favorite(), so a failed lookup
     * still favorites the message, only without alias and nick.
     */
    private ApiEventListener<UserProfileObject> profileListener = new ApiEventListener<UserProfileObject>() {
        @Override
        public void onDataReceived(UserProfileObject userProfileObject) {
            if (userProfileObject != null && srcInfo != null) {
                srcInfo.setAlias(userProfileObject.alias);
                srcInfo.setNick(userProfileObject.nick);
            }
            favorite();
        }

        @Override
        public void onException(String s, String s1) {
            favorite();
        }

        @Override
        public void onProgress(Object o, int i) {
        }

    };

}
