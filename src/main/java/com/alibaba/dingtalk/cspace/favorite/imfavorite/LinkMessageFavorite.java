/*
 * Favorites a link message. Once addFavorite's sender profile lookup finishes, favorite() sends
 * the link's title, text, URL and picture URL to addLink, and getFavViewModel builds a preview
 * from the same four values. Unlike the card type, the message content itself is the linked
 * content.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 功能介绍：链接消息收藏
 *
 */
public class LinkMessageFavorite extends com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite {

    public LinkMessageFavorite(Context context, Message message, Conversation conversation) {
        super(context, message, conversation);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> mCallback) {
        updateUserInfo(mCallback);
    }

    @Override
    protected void favorite() {
        MessageContent.LinkedContent content = (MessageContent.LinkedContent) message.messageContent();
        // Null content returns before addLink, leaving mCallback uncalled.
        if (content == null) {
            return;
        }
        favoriteInterface.addLink(
                mContext,
                srcInfo,
                content.title(),
                content.text(),
                content.url(),
                content.picUrl(),
                mCallback
        );
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.LinkedContent content = (MessageContent.LinkedContent) message.messageContent();
        if (content != null) {
            // Returns null rather than an empty model when the message has no content.
            return FavoriteConvert.convertLinkModel(srcInfo,content.title(),content.text(),content.url(),content.picUrl());
        } else {
            return null;
        }
    }
}
