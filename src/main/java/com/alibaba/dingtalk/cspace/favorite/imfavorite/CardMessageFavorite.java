/*
 * Favorites a card message as a link. Both favorite() and getFavViewModel() read the message as
 * multi-part content and use only its first part, cast to linked content. That part's title, text,
 * URL and picture URL become the link. favorite() is reached through updateUserInfo's profile
 * callback once addFavorite runs.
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
 * 功能介绍： 卡片消息收藏
 *
 */
public class CardMessageFavorite extends com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite {


    public CardMessageFavorite(Context context, Message message, Conversation conversation) {
        super(context, message, conversation);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> mCallback) {
        updateUserInfo(mCallback);
    }

    @Override
    protected void favorite() {
        MessageContent.MultiMessageContent linkedContent = (MessageContent.MultiMessageContent) message.messageContent();
        // Null or empty content ends here without calling addLink, so mCallback receives no
        // result.
        if (linkedContent == null || linkedContent.size() <= 0) {
            return;
        }

        // Only index 0 is used: a card with three linked entries favorites just the first entry's
        // title, text, URL and picture URL. A first part of any other type fails this cast with
        // ClassCastException.
        MessageContent.LinkedContent content = (MessageContent.LinkedContent) linkedContent.contents().get(0);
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
                mCallback);
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.MultiMessageContent linkedContent = (MessageContent.MultiMessageContent) message.messageContent();
        if (linkedContent == null || linkedContent.size() <= 0) {
            return null;
        }

        MessageContent.LinkedContent content = (MessageContent.LinkedContent) linkedContent.contents().get(0);
        if (content == null) {
            return null;
        }

        return FavoriteConvert.convertLinkModel(
                srcInfo,
                content.title(),
                content.text(),
                content.url(),
                content.picUrl());
    }
}
