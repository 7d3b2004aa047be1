/*
 * Saves and previews a video message favorite, passing the whole VideoContent on rather than
 * picking fields. Before saving, favorite() copies the video's auth code and URL plus the cover
 * picture's auth code and URL into srcInfo.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class VideoMessageFavorite  extends MessageFavorite{

    public VideoMessageFavorite(Context context, Message orign, Conversation con) {
        super(context, orign, con);
    }

    @Override
    public void addFavorite(ApiEventListener<Boolean> cb) {
        // Nothing is preloaded; the callback goes straight to updateUserInfo.
        updateUserInfo(cb);
    }

    @Override
    protected void favorite() {
        MessageContent.VideoContent vc = (MessageContent.VideoContent) message.messageContent();
        if (null != vc) {
            // Skipped when srcInfo is null, in which case addVideo still runs with that null
            // srcInfo.
            if (srcInfo != null) {
                srcInfo.setAuthCode(vc.getAuthCode());
                srcInfo.setAuthMediaId(vc.getAuthUrl());
                srcInfo.setPicAuthCode(vc.getPicAuthCode());
                srcInfo.setPicAuthMediaId(vc.getPicAuthUrl());
            }
            favoriteInterface.addVideo(mContext, srcInfo,
                    vc, mCallback);
        }
    }

    @Override
    public FavViewModel getFavViewModel() {
        // Builds the preview from the same content without writing the four auth fields into
        // srcInfo.
        MessageContent.VideoContent vc = (MessageContent.VideoContent) message.messageContent();
        if (null != vc) {
            return FavoriteConvert.convertVideoModel(srcInfo,vc);
        }
        return null;
    }
}
