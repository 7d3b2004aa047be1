/*
 * Favorites a video message. addFavorite starts the sender profile lookup, and the listener then
 * calls favorite(). favorite() copies the video's auth code and URL, plus its cover picture's auth
 * code and URL, into srcInfo and then passes the whole video content to addVideo. getFavViewModel
 * converts the same content into a preview and returns null when the message has none.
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
 * 功能介绍：视频消息收藏
 *
 */
public class CommonVideoMessageFavorite extends com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite {

    public CommonVideoMessageFavorite(Context context, Message message, Conversation conversation) {
        super(context, message, conversation);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> mCallback) {
        updateUserInfo(mCallback);
    }

    @Override
    protected void favorite() {
        MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) message.messageContent();
        // A null content returns before addVideo, leaving mCallback uncalled.
        if (videoContent == null) {
            return;
        }

        // srcInfo is built in the constructor, so this check only matters for a subclass whose
        // getFavoriteSrcInfo returns null.
        if (srcInfo != null) {
            srcInfo.setAuthCode(videoContent.getAuthCode());
            srcInfo.setAuthMediaId(videoContent.getAuthUrl());
            srcInfo.setPicAuthCode(videoContent.getPicAuthCode());
            srcInfo.setPicAuthMediaId(videoContent.getPicAuthUrl());
        }

        favoriteInterface.addVideo(
                mContext,
                srcInfo,
                videoContent,
                mCallback
        );
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) message.messageContent();
        if (videoContent != null) {
            return FavoriteConvert.convertCommonVideoModel(srcInfo,videoContent);
        } else {
            return null;
        }
    }
}
