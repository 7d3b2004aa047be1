/*
 * Favorites a location message by passing the geo content unchanged to addGis once addFavorite's
 * sender profile lookup has completed. The preview is built from the same content, and both paths
 * give up when the message content is null.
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
 * 功能介绍：地理位置消息收藏
 *
 */
public class GeoMessageFavorite extends com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite {

    public GeoMessageFavorite(Context context, Message message, Conversation conversation) {
        super(context, message, conversation);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> mCallback) {
        updateUserInfo(mCallback);
    }

    @Override
    protected void favorite() {
        MessageContent.GeoContent content = (MessageContent.GeoContent) message.messageContent();
        // Returning here skips addGis, so mCallback is never called for a message with no content.
        if (content == null) {
            return;
        }
        favoriteInterface.addGis(
                mContext,
                srcInfo,
                content,
                mCallback
        );
    }

    @Override
    public FavViewModel getFavViewModel() {
        MessageContent.GeoContent content = (MessageContent.GeoContent) message.messageContent();
        if (content != null) {
            // The preview shares srcInfo with the favorite path, so alias and nick appear in it
            // only after the profile lookup has filled them.
            return FavoriteConvert.convertGeoModel(srcInfo,content);
        } else {
            return null;
        }
    }
}
